package app.screens;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;

import com.syrorex.webapp.activity.LoginActivity;

/**
 * After every finished request, clears the queue's disk cache. The activity argument is not
 * kept.
 */
public class AdRequestFinishListener implements RequestQueue.RequestFinishedListener<Object> {
    public final RequestQueue requestQueue;

    public AdRequestFinishListener(LoginActivity activity, RequestQueue requestQueue) {
        this.requestQueue = requestQueue;

    }

    @Override
    public void onRequestFinished(Request<Object> request) {
        ((DiskBasedCache)this.requestQueue.getCache()).clear();
    }
}
