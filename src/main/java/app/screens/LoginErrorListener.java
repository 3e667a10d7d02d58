/*
 * Ignores login request errors: the activity argument is not kept and the error callback does
 * nothing.
 */
package app.screens;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.syrorex.webapp.activity.LoginActivity;

public class LoginErrorListener implements Response.ErrorListener {
    public LoginErrorListener(LoginActivity activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
