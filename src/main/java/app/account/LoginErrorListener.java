/*
 * Error callback for the login request. It does nothing with the error, so a failed login leaves
 * preferences and AppState unchanged.
 */
package app.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LoginErrorListener implements Response.ErrorListener {
    public LoginErrorListener() {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
