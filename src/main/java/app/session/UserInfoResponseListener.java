/*
 * Applies the user_info from a logout reply to AppState and then sends the device token again. It
 * accepts user_info either as a JSONObject or as a HashMap, and only the JSONObject form is also
 * written to preferences. A missing user_info, or one of any other type, leaves AppState untouched
 * but still triggers the token update.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.account.AccountRequests;
import app.network.core.config.AppState;
import app.network.model.UserInfo;
import app.util.JsonUtils;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponseListener implements Response.Listener<String> {
    public final Context context;
    public UserInfoResponseListener(UserSession parent, Context context)
    {
        this.context = context;
    }

    @Override
    public void onResponse(String response)
    {
        {
            Log.i("Ret:", response);
            try {

                HashMap retVal = (HashMap) JsonUtils.toMap(new JSONObject(response));
                if(retVal.get("user_info") instanceof JSONObject) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                            .edit();
                    JSONObject userObj = (JSONObject) retVal.get("user_info");
                    UserInfo userInfo = new UserInfo();
                    // getString throws JSONException when userStringId is absent. The outer catch
                    // takes it, which skips AppState, preferences and the token update.
                    userInfo.userStringId = userObj.getString("userStringId");
                    userObj.getString("userName");
                    AppState.instance.userInfo = userInfo;
                    editor.putString("user_id", userInfo.userStringId);
                    editor.putString("user_db_id", userInfo.userDbId);
                    editor.commit();
                } else if(retVal.get("user_info") instanceof HashMap) {
                    HashMap userInfo = (HashMap)retVal.get("user_info");
                    UserInfo userInfoObj = new UserInfo();
                    // This branch sets AppState but writes nothing to shared preferences.
                    userInfoObj.userStringId = (String)userInfo.get("userStringId");
                    String userName = (String)userInfo.get("userName");

                    AppState.instance.userInfo = userInfoObj;
                }

                // Runs after either branch or neither. updateDeviceToken reads AppState.userInfo
                // when its body is built, which is after the assignment above.
                AccountRequests.updateDeviceToken(AppState.instance.deviceToken, context);

            } catch( JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
