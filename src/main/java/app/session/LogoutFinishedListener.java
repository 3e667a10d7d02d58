/*
 * Finished-request listener that logout registers on its queue. Its callback is empty, so all
 * logout handling happens in UserInfoResponseListener.
 */
package app.session;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class LogoutFinishedListener implements RequestQueue.RequestFinishedListener<Object> {
    public LogoutFinishedListener(UserSession parent) {}

    @Override
    public void onRequestFinished(Request<Object> objectRequest) {
        // nothing to do here
    }
}
