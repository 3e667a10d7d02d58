/*
 * Finished-request listener that checkUserCount registers on its queue. Its callback is empty, so
 * the count reply is handled only by CountResponseListener.
 */
package app.session;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class CountFinishedListener implements RequestQueue.RequestFinishedListener<Object> {

    public CountFinishedListener(UserSession parent) {

    }

    @Override
    public void onRequestFinished(Request<Object> objectRequest) {
        // nothing to do here
    }
}
