/*
 * Error callback for the user-count request. It does nothing with the error, so a failed count
 * leads to neither login nor join.
 */
package app.session;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class CountErrorListener implements Response.ErrorListener {
    public CountErrorListener(UserSession parent) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
