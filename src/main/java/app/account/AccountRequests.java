/*
 * Sends the account calls to the server through Volley and routes link payloads to the UI thread.
 * handleLinkUrl turns a map holding linkUrl, or title and body, into a Runnable posted to
 * AppState's activity. login, join and updateDeviceToken each build a POST StringRequest with the
 * same app-id, uuid and package_name headers, give it a fixed retry policy and add it to a freshly
 * made RequestQueue. A successful or already-existing join calls login, and LoginResponseListener
 * then calls updateDeviceToken, so the usual chain is join, login, then device-token update.
 * Results land only in AppState, shared preferences and the log, and no method returns server
 * data.
 */
package app.account;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.network.core.config.AppConfig;
import app.network.core.config.AppState;
import app.network.model.UserInfo;
import app.util.JsonUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountRequests {
    /**
     * Returns false in one case only: a linkUrl outside the menu-navigation page that carries
     * neither #target=_system nor #target=_blank. Every other path returns true. UI work is never
     * done here; it is posted with runOnUiThread on AppState.instance.activity.
     */
    public static boolean handleLinkUrl(HashMap param) {
        if(param.get("linkUrl") != null) {
            String url = (String)param.get("linkUrl");
            // A substring match, so the menu-navigation page is recognised with any scheme, query
            // or fragment around it. Such URLs are never opened directly; only their function and
            // inner linkUrl query parameters are read.
            if(url.indexOf("cdn.example/public_src/html/api/menu_navi.html") >= 0) {
                Uri uri = Uri.parse(url);
                // function=app_page hands the inner linkUrl to the activity's HandleIntent.
                // getQueryParameter returns it decoded, so the inner URL may be percent-encoded
                // inside the outer one.
                if("app_page".equals(uri.getQueryParameter("function"))) {
                    if(uri.getQueryParameter("linkUrl") != null) {
                        AppState.instance.activity.runOnUiThread(new AppPageRunnable(uri.getQueryParameter("linkUrl")));
                    }
                } else if("command".equals(uri.getQueryParameter("function"))) {
                    if(uri.getQueryParameter("linkUrl") != null) {
                        // escape the command so it stays inside the JavaScript string literal
                        String command = uri.getQueryParameter("linkUrl").replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                        AppState.instance.activity.runOnUiThread(new ScriptRunnable("swingDeviceScript.handleCommand('" + command + "')"));
                    }
                }
                // Reached for any function value, including unknown ones or a missing inner
                // linkUrl, so every menu-navigation URL is consumed here without being opened.
                return true;
            }
            AppState.instance.activity.runOnUiThread(new OpenUrlRunnable(url));
            if(url.indexOf("#target=_system") >= 0 || url.indexOf("#target=_blank") >= 0) {
                return true;
            } else {
                return false;
            }
        } else {
            // Without linkUrl the map is read as a notification: title and body fill a
            // non-cancellable alert.
            String title = (String)param.get("title");
            String message = (String)param.get("body");
            AppState.instance.activity.runOnUiThread(new AlertRunnable(title, message));
            return true;
        }
    }

    /**
     * Posts the credentials through LoginRequest. LoginResponseListener stores the outcome in
     * preferences and AppState, and failures go to LoginErrorListener.
     */
    public static void login(Context context, String userStringId, String password) {
        String loginPageUrl = AppConfig.buildUrl("/user/login-client-user");

        StringRequest postRequest = new LoginRequest(Request.Method.POST, loginPageUrl,
                new LoginResponseListener(context),
                new LoginErrorListener(), userStringId, password );

        // A new RequestQueue is built and started on every call rather than shared between
        // requests.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // Volley's DefaultRetryPolicy here uses a 2000 ms first timeout and at most 3 retries. The
        // 1.0 multiplier adds the current timeout on each retry, so the four attempts wait 2000,
        // 4000, 8000 and 16000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                3,
                1.0F));
        requestQueue.add(postRequest);
        // Registered after add. The listener's callback is empty, so this order has no effect.
        requestQueue.addRequestFinishedListener(new NoopFinishedListener());
    }

    /**
     * Registers the account, then logs in with the same id and password when the server reports
     * success or that the id already exists.
     */
    public static void join(Context context, String userStringId, String userName, String password, boolean needLogin) {
        String joinUrl = AppConfig.buildUrl("/user/join-client-user");

        final String appId = "YOUR_APP_ID";

        StringRequest postRequest = new StringRequest(Request.Method.POST, joinUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.i("Ret:", response);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A body that isn't JSON leaves obj null. Both that and an empty object
                        // are logged as disconnect_server and end the flow with no login.
                        if(obj == null || obj.length() == 0) {
                            Log.d("EXT-LOGIN", "disconnect_server");
                            return;
                        }
                        try {
                            HashMap retVal = (HashMap) JsonUtils.toMap(obj);
                            // The constant-first equals calls tolerate a missing success or
                            // errorCode. EXIST_USER_ID also leads to login, so joining an id that
                            // is already registered still signs in.
                            if(Boolean.TRUE.equals(retVal.get("success")) || "EXIST_USER_ID".equals(retVal.get("errorCode"))) {
                                AccountRequests.login(context, userStringId, password);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    // Join failures are dropped: nothing is logged and no login follows.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The same app id goes out both as this header and as the app_id form field below.
                headers.put("app-id", appId);
                headers.put("uuid", AppConfig.uuid);
                headers.put("package_name", AppConfig.packageName);
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_string_id", userStringId);
                params.put("user_name", userName);
                params.put("password", password);
                params.put("id_type", "I");
                params.put("app_id", appId);
                return params;
            }

        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // Same retry policy as login, giving up to four attempts.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                3,
                1.0F));
        requestQueue.add(postRequest);

        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>()
        {
            @Override
            public void onRequestFinished(Request<Object> objectRequest) {
                // nothing to do here...
            }
        });
    }

    /**
     * Sends the push token to the server together with the current user's database id when one is
     * known. A null token returns before any request is built. LoginResponseListener calls this
     * after each parsed login reply.
     */
    public static void updateDeviceToken(String pushToken, Context context) {
        if (pushToken == null)
            return;
        Log.i("Push Token", "updateDeviceTokenOperation token : " + pushToken);

        String deviceKeyUrl = AppConfig.buildUrl("/common/update-device-key");
        final String token = pushToken;
        final String appId = "YOUR_APP_ID";

        StringRequest postRequest = new StringRequest(Request.Method.POST, deviceKeyUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.i("Ret:", response);
                        Log.i("Push Token", "updateDeviceTokenOperation Success");
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the stack trace is logged; the response status is not.
                        Log.i("Push Token", "updateDeviceTokenOperation Error : " + Arrays.toString(error.getStackTrace()));
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("app-id", appId);
                headers.put("uuid", AppConfig.uuid);
                headers.put("package_name", AppConfig.packageName);
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("platform", "android");
                params.put("flag", "ONS_V1");
                // getParams runs when Volley builds the body, so AppState.userInfo is read at send
                // time, not when this method queued the request. user_db_id is left out when there
                // is no userInfo or its userDbId is null.
                UserInfo user_info = AppState.instance.userInfo;
                if (user_info != null) {
                    if (user_info.userDbId != null)
                        params.put("user_db_id", user_info.userDbId);
                }
                params.put("app_id", appId);
                // uuid is sent both as a header and as this form field.
                params.put("uuid", AppConfig.uuid);
                return params;
            }

        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                3,
                1.0F));
        requestQueue.add(postRequest);

        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>()
        {
            @Override
            public void onRequestFinished(Request<Object> objectRequest) {
            }
        });
    }

}
