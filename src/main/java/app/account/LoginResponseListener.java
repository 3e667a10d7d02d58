/*
 * Handles the login reply. On success it stores the server's user ids in default shared
 * preferences and AppState; otherwise it records the user as GUEST. Both branches then call
 * updateDeviceToken with AppState's device token, so a push-token update follows every reply that
 * parses as JSON. A body that isn't JSON only prints a stack trace and changes nothing.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.network.core.config.AppState;
import app.network.model.UserInfo;
import app.util.JsonUtils;

import com.android.volley.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseListener implements Response.Listener<String> {
    public final Context context;

    public LoginResponseListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        {
            Log.i("Ret:", response);
            try {
                Map retMap = JsonUtils.toMap(new JSONObject(response));

                // Any success value other than Boolean true, including a missing key, takes the
                // guest branch.
                if (Boolean.TRUE.equals(retMap.get("success"))) {
                    Map userMap = null;
                    try {
                        userMap = JsonUtils.toMap((JSONObject) retMap.get("user_info"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                            .edit();
                    UserInfo userInfo = new UserInfo();
                    // String.valueOf turns a missing key or JSON null into text rather than Java
                    // null, so both ids are always non-null strings here.
                    userInfo.userDbId = String.valueOf(userMap.get("userDbId"));
                    userInfo.userStringId = String.valueOf(userMap.get("userStringId"));
                    editor.putString("user_id", userInfo.userStringId);
                    editor.putString("user_db_id", userInfo.userDbId);
                    // commit writes synchronously, so the preferences already hold the new ids
                    // before the token request is queued.
                    editor.commit();
                    AppState.instance.userInfo = userInfo;
                    AccountRequests.updateDeviceToken(AppState.instance.deviceToken, context);
                } else {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                            .edit();
                    // Only user_id is overwritten; a user_db_id saved by an earlier login stays in
                    // preferences.
                    editor.putString("user_id", "GUEST");
                    editor.commit();

                    UserInfo userInfo = new UserInfo();
                    userInfo.userStringId = "GUEST";


                    AppState.instance.userInfo = userInfo;
                    AccountRequests.updateDeviceToken(AppState.instance.deviceToken, context);
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
