package app.screens;

import a.c.b.n;
import a.c.b.o;

import com.syrorex.webapp.activity.LoginActivity;

/**
 * After every finished request, calls a() on the queue's e member. The activity argument is not
 * kept.
 */
public class AdRequestFinishListener implements o.b_2<Object> {
    public final o requestQueue;

    public AdRequestFinishListener(LoginActivity activity, o requestQueue) {
        this.requestQueue = requestQueue;

    }

    @Override
    public void onRequestFinished(n<Object> request) {
        ((a.c.b.x.d_2)this.requestQueue.e).a();
    }
}
