/*
 * Chooses login or join from the count reply, using the credentials the listener was built with.
 * The parsed reply is stored whole in AppState.countInfo before the choice is made.
 */
package app.session;

import android.content.Context;
import android.util.Log;

import app.account.AccountRequests;
import app.network.core.config.AppState;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CountResponseListener implements Response.Listener<String> {
    public final Context context;
    public final String userStringId;
    public final String password;
    public final String extraInfo;
    public final String userName;

    public CountResponseListener(UserSession parent, Context context, String userStringId, String password, String extraInfo, String userName) {
        this.context = context;
        this.userStringId = userStringId;
        this.password = password;
        this.extraInfo = extraInfo;
        this.userName = userName;
    }

    @Override
    public void onResponse(String response) {
        Log.i("Ret:", response);
        try {
            JSONObject obj = new JSONObject(response);
            AppState.instance.countInfo = obj;
            // count is read through toString, so both 2 and "2" parse. A count above zero, such as
            // 1, leads to login; 0 or a negative value leads to join. A missing count throws
            // JSONException, which the catch below takes, so neither call is made.
            if(Integer.parseInt(obj.get("count").toString()) > 0) {
                AccountRequests.login(context, userStringId, password);
            } else {
                // userName here is what checkUserCount passed, which is the user string id itself.
                AccountRequests.join(context, userStringId, userName, password, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
