/*
 * Handles the login reply by parsing it as JSON. On success it stores the entered id in the
 * default preferences, sets the Settings2 recreate flag and closes the login screen. On failure it
 * shows the server's reason in the error color.
 */
package app.screens;

import androidx.preference.PreferenceManager;

import com.android.volley.Response;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.syrorex.webapp.R;
import com.syrorex.webapp.activity.LoginActivity;
import com.syrorex.webapp.activity.Settings2;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseListener implements Response.Listener {
    public final LoginActivity activity;
    public final String loginId;

    public LoginResponseListener(LoginActivity activity, String loginId) {
        this.activity = activity;
        this.loginId = loginId;
    }

    @Override
    public void onResponse(Object response) {
        String ret = (String) response;
        Log.i("Ret:", ret);

        /** ログイン処理 */
        try {
            JSONObject jsonObj = new JSONObject(ret);
            String result = jsonObj.getString("result");
            // Matching is by substring and the success test runs first. Any result text containing
            // "true" counts as success, even if it also contains "false".
            if (result.contains("true")) {
                activity.loginResultText.setTextColor(activity.getResources().getColor(R.color.login_success_color));
                activity.loginResultText.setText(R.string.login_success);
                SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                localEditor.putString("LoginIdData", loginId).apply();
                Settings2.recreateOnResume = true;
                activity.finish();
                Toast.makeText(activity, "Login successful", Toast.LENGTH_SHORT).show();
            }
            else if (result.contains("false")) {
                try {
                    // A false result without a reason throws here, and the inner catch leaves the
                    // old text in place.
                    String reason = jsonObj.getString("reason");
                    activity.loginResultText.setTextColor(activity.getResources().getColor(R.color.login_error_color));
                    activity.loginResultText.setText(reason);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            // A reply that is not JSON, or that has no result, lands here and leaves the screen
            // unchanged.
            e.printStackTrace();
        }
    }
}
