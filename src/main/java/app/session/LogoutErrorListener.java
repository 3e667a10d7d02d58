/*
 * Error callback for the logout request. It does nothing, so a failed logout leaves
 * AppState.userInfo and preferences as they were.
 */
package app.session;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LogoutErrorListener implements Response.ErrorListener {
    public LogoutErrorListener(UserSession parent) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
