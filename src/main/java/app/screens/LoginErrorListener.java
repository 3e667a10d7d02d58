package app.screens;

import a.c.b.p;
import a.c.b.u;

import com.syrorex.webapp.activity.LoginActivity;

/**
 * Login request errors are ignored and the screen text stays unchanged.
 */
public class LoginErrorListener implements p.a_2 {
    public LoginErrorListener(LoginActivity activity) {
    }

    @Override
    public void onErrorResponse(u error) {
    }
}
