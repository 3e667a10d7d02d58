/*
 * Finished-request callback that does nothing; login registers it on its queue after adding the
 * request.
 */
package app.account;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class NoopFinishedListener implements RequestQueue.RequestFinishedListener<Object> {
    @Override
    public void onRequestFinished(Request<Object> objectRequest) {
    }
}
