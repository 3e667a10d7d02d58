package app.screens;

import a.c.b.n;
import a.c.b.o;

import com.syrorex.webapp.activity.Splash;

/**
 * Finishing a request takes no action, and the splash argument is not used.
 */
public class SplashRequestFinishListener implements o.b_2<Object> {

    public SplashRequestFinishListener(Splash splash) {
    }

    @Override
    public void onRequestFinished(n<Object> request) {
    }
}
