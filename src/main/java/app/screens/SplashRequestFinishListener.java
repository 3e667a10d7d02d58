/*
 * Request-finished callback for the splash queue that does nothing. The Splash argument is not
 * kept.
 */
package app.screens;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.syrorex.webapp.activity.Splash;

public class SplashRequestFinishListener implements RequestQueue.RequestFinishedListener<Object> {

    public SplashRequestFinishListener(Splash splash) {
    }

    @Override
    public void onRequestFinished(Request<Object> request) {
    }
}
