/*
 * Starts the session flows. checkUserCount asks the count endpoint about an id and continues,
 * through CountResponseListener, with login or join. logout calls the logout endpoint and lets
 * UserInfoResponseListener update AppState and the device token. Both methods build a new Volley
 * queue per call with the same retry policy as AccountRequests.
 */
package app.session;

import android.content.Context;

import app.network.core.config.AppConfig;
import app.network.core.config.AppState;
import app.network.model.UserInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class UserSession {

    public void checkUserCount(Context context, String userStringId, String password, String extraInfo) {
        String countUrl;
        UserInfo userInfo = AppState.instance.userInfo;
        // Nothing is sent when AppState has no user or the given id already matches the current
        // one, so with a null userInfo this method never reaches login or join.
        if(userInfo == null || userStringId.equals(userInfo.userStringId)) {
            return;
        }

        countUrl = AppConfig.buildUrl("/user/get-count-user");
        // userStringId fills both the user string id and the user name that may later be passed to
        // join.
        StringRequest postRequest = new CountRequest(this, Request.Method.POST, countUrl,
                new CountResponseListener(this, context, userStringId, password, extraInfo, userStringId),
                new CountErrorListener(this),
                userStringId);

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                3,
                1.0F));
        requestQueue.add(postRequest);

        requestQueue.addRequestFinishedListener(new CountFinishedListener(this));
    }

    public void logout(Context context) {
        // Logout is a GET that carries app_id in the query string, and its reply goes to the
        // listener that updates user info.
        String logoutUrl = AppConfig.buildUrl("/user/logout-client-user?app_id=YOUR_APP_ID");

        StringRequest postRequest = new LogoutRequest(this, Request.Method.GET, logoutUrl,
                new UserInfoResponseListener(this, context),
                new LogoutErrorListener(this));

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                3,
                1.0F));
        requestQueue.add(postRequest);

        requestQueue.addRequestFinishedListener(new LogoutFinishedListener(this));
    }
}
