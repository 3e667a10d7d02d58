/*
 * Exposes native Android features to JavaScript running in a WebView: navigation, sharing,
 * clipboard, settings screens, HTTP calls, push switches, ads and purchases. Each
 * @JavascriptInterface method runs on the WebView's bridge thread when the page calls it. Query
 * methods build a JSON object and send it back by evaluating
 * swingWebViewPlugin.callBackInterfaceByApp(name, json) through webView.post, so the script runs
 * on the UI thread. The context and webView set in the constructor are shared by every method, and
 * many calls act only when context is a WebActivity. Other UI work goes through the activity held
 * in AppState.instance, and purchase calls go to an optional in-app module.
 */
package com.syrorex.webapp.javascript;

import app.session.UserSession;
import app.network.core.config.AppConfig;
import app.network.core.config.AppState;
import app.push.PushSubscriber;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.syrorex.webapp.R;
import com.syrorex.webapp.activity.WebActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SwingJavaScriptModule {

    /**
     * Every callback script is evaluated on this WebView, and posting to it is how bridge calls
     * reach the UI thread.
     */
    public WebView webView;
    /**
     * Cast to WebActivity for navigation and sharing; methods that need the activity check
     * instanceof first and otherwise do nothing.
     */
    public Context context;
    public UserSession loginHelper;
    /**
     * Stays null when the reflective load in the constructor fails; subscribe, buy and
     * restorePurchases check for null before use.
     */
    public InAppModuleInterface inAppModule;


    public interface CallBack {
        void onMessage(HashMap<String, Object> messageMap);
    }

    /**
     * The in-app helper is loaded by class name and built through its (Context, WebView)
     * constructor. Any failure (class absent, constructor missing, failed cast) is swallowed and
     * leaves inAppModule null, so purchase calls become silent no-ops.
     */
    public SwingJavaScriptModule(Context context, WebView webView) {
        this.webView = webView;
        this.context = context;
        loginHelper = new UserSession();
        try {
            Class inAppModuleClass = Class.forName("com.syrorex.webapp.javascript.InAppModuleHelper");
            inAppModule = (InAppModuleInterface) inAppModuleClass.getConstructor(Context.class, WebView.class).newInstance(context, webView);
        } catch (Exception e) {}
    }
    /**
     * Tries a custom tab with a white toolbar first. If building or launching it throws, for
     * example because the pinned browser package is not installed, it falls back to
     * doExternalOpen, which lets the system choose a viewer.
     */
    @JavascriptInterface
    public void openBrowser(String url) {

        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(this.context, R.color.white));
            CustomTabsIntent customTabsIntent = builder.build();
            openCustomTab(this.context, customTabsIntent, Uri.parse(url));
        } catch (Exception ex){
            doExternalOpen(url);
        }


    }

    /**
     * The intent is launched directly rather than through launchUrl, so the extras, the fixed
     * package and the data apply together. setPackage means the intent resolves only to that one
     * browser, and if it is absent startActivity throws back into openBrowser's catch.
     */
    public void openCustomTab(Context context, final CustomTabsIntent customTabsIntent, Uri uri) {

        customTabsIntent.intent.putExtra("android.webkit.extra.JAVASCRIPT_ENABLED", true);
        customTabsIntent.intent.putExtra("android.webkit.extra.LOAD_WITH_OVERLAY", true);
        customTabsIntent.intent.setPackage("com.android.chrome");
        customTabsIntent.intent.setData(uri);

        ContextCompat.startActivity(context, customTabsIntent.intent, customTabsIntent.startAnimationBundle);

    }

    /**
     * The toolbar flags are static AppConfig fields, written on the UI thread just before
     * updateAppForUi reads them. Type "Y" shows the toolbar and value "Y" turns its option on, so
     * ("Y","N") gives toolbarDisabled false and option false. Any other type, including null,
     * disables both.
     */
    @JavascriptInterface
    public void updateAppForToolbar(String type, String value) {
        AppState.instance.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("Y".equals(type)) {
                    AppConfig.toolbarDisabled = false;
                    AppConfig.toolbarOptionEnabled = "Y".equals(value);
                } else {
                    AppConfig.toolbarDisabled = true;
                    AppConfig.toolbarOptionEnabled = false;
                }
                AppState.instance.activity.updateAppForUi();
            }
        });
    }

    /**
     * Sends no callback at all unless context is a WebActivity. The answer is the string "true" or
     * "false", not a JSON boolean, so the page receives {"result":"true"}.
     */
    @JavascriptInterface
    public void isCanForward() {
        if (context instanceof WebActivity) {
            final WebView view = webView;
            // the WebView is asked on the UI thread, not on the bridge's thread
            view.post(new Runnable() {
                @Override
                public void run() {
                    final String result = String.valueOf(view.canGoForward());
                    JSONObject myObj = new JSONObject();
                    try {
                        myObj.put("result", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The JSON is placed inside a single-quoted JavaScript literal, so the page
                    // receives it as a string it must parse.
                    final String script = "swingWebViewPlugin.callBackInterfaceByApp('isCanForward','" + myObj.toString() + "')";
                    view.evaluateJavascript(script, null);
                }
            });
        }

    }

    /**
     * Same flow as isCanForward, reporting canGoBack as the string "true" or "false" under
     * "result".
     */
    @JavascriptInterface
    public void isCanBack() {
        if (context instanceof WebActivity) {
            final WebView view = webView;
            // the WebView is asked on the UI thread, not on the bridge's thread
            view.post(new Runnable() {
                @Override
                public void run() {
                    final String result = String.valueOf(view.canGoBack());
                    JSONObject myObj = new JSONObject();
                    try {
                        myObj.put("result", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    final String script = "swingWebViewPlugin.callBackInterfaceByApp('isCanBack','" + myObj.toString() + "')";

                    view.evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * Delegates to the activity's goBack rather than webView.goBack, posted so it runs on the UI
     * thread after pending WebView work.
     */
    @JavascriptInterface
    public void back() {
        if (context instanceof WebActivity) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof WebActivity) {
                        ((WebActivity) context).goBack();
                    }
                }
            });
        }
    }


    /**
     * Mirrors back: the activity's goForward runs on the UI thread through the WebView's queue.
     */
    @JavascriptInterface
    public void forward() {
        if (context instanceof WebActivity) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof WebActivity) {
                        ((WebActivity) context).goForward();
                    }
                }
            });
        }
    }

    /**
     * Reloads the WebView itself; the method reference is run later on the UI thread.
     */
    @JavascriptInterface
    public void refresh() {
        if (context instanceof WebActivity) {
            webView.post(webView::reload);
        }
    }

    @JavascriptInterface
    public void goHome() {
        if (context instanceof WebActivity) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof WebActivity) {
                        ((WebActivity) context).goHome();
                    }
                }
            });
        }
    }

    /**
     * Unlike back and forward, this calls the activity directly on the bridge thread without
     * posting; doBookmark, doShare, goToSetting, showMenu and goToNotificationList do the same.
     */
    @JavascriptInterface
    public void goToBookmarkList() {
        if (context instanceof WebActivity) {
            ((WebActivity) context).goToBookmarkList();
        }
    }

    /**
     * Collects device build fields, this package's version name and AppConfig.uuid into one
     * object. sdk_version goes in as a number and the rest as strings. If getPackageInfo or
     * anything before the post throws, the outer catch logs it and the page gets no callback.
     */
    @JavascriptInterface
    public void getAppVersion() {

        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            int version = Build.VERSION.SDK_INT;
            String versionRelease = Build.VERSION.RELEASE;
            String radioVersion = Build.getRadioVersion();

            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            String appVersion = pinfo.versionName;

            JSONObject myObj = new JSONObject();
            try {
                myObj.put("model", model);
                myObj.put("sdk_version", version);
                myObj.put("version_release", versionRelease);
                myObj.put("manufacturer", manufacturer);
                myObj.put("app_version", appVersion);
                myObj.put("radio_version", radioVersion);
                myObj.put("package_name", pinfo.packageName);
                myObj.put("uuid", AppConfig.uuid);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            final WebView view = webView;
            final String script = "swingWebViewPlugin.callBackInterfaceByApp('getAppVersion','" + myObj.toString() + "')";
            view.post(new Runnable() {
                @Override
                public void run() {

                    view.evaluateJavascript(script, null);
                }
            });
            System.out.println("next post");
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("end");
    }

    /**
     * If AppState.instance.deviceToken is null, JSONObject.put removes the key, so the page
     * receives {} instead of a result.
     */
    @JavascriptInterface
    public void getDeviceToken() {
        JSONObject myObj = new JSONObject();
        try {
            myObj.put("result", AppState.instance.deviceToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final WebView view = webView;
        final String script = "swingWebViewPlugin.callBackInterfaceByApp('getDeviceToken','" + myObj.toString() + "')";
        view.post(() -> view.evaluateJavascript(script, null));
    }

    @JavascriptInterface
    public void doBookmark() {
        if (context instanceof WebActivity) {
            ((WebActivity) context).doBookmark();
        }
    }

    /**
     * Runs on the bridge thread and replaces the primary clip with plain text labelled "text".
     */
    @JavascriptInterface
    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    @JavascriptInterface
    public void doShare() {
        if (context instanceof WebActivity) {
            ((WebActivity) context).doShare();
        }
    }

    @JavascriptInterface
    public void doShareWithUrl(String url) {
        if (context instanceof WebActivity) {
            ((WebActivity) context).doShareWithUrl(url);
        }
    }

    /**
     * The activity from AppState schedules closeSubWebView; the try covers only the scheduling,
     * and the cast and call happen later inside run on the UI thread.
     */
    @JavascriptInterface
    public void doClosePopup() {
        try {
            AppState.instance.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((WebActivity) context).closeSubWebView();
                }
            });
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    @JavascriptInterface
    public void goToSetting() {
        if (context instanceof WebActivity) {
            ((WebActivity) context).goToSetting();
        }

    }
    @JavascriptInterface
    public void showMenu() {
        if (context instanceof WebActivity) {
            ((WebActivity) context).showMenu();
        }
    }

    @JavascriptInterface
    public void goToNotificationList() {
        if (context instanceof WebActivity) {
            ((WebActivity) context).goToNotificationList();
        }
    }

    /**
     * "system" opens the OS notification settings for this package, pointed at channel id
     * "Miscellaneous". NEW_TASK lets it start from any context. "app" opens the in-app list
     * through the AppState activity, and any other value, including null, does nothing.
     */
    @JavascriptInterface
    public void goToNotificationSetting(String changeView) {
        if("system".equals(changeView)) {
            context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                    .putExtra(Settings.EXTRA_CHANNEL_ID, "Miscellaneous"));
        } else if("app".equals(changeView)) {
            AppState.instance.activity.goToNotificationList();
        }

    }

    /**
     * Passes the credentials and a fixed app id to UserSession.checkUserCount. Exceptions are
     * dropped and this method sends no callback; any result comes from the session code.
     */
    @JavascriptInterface
    public void doLogin(String username, String password) {

        try {
            String appId = "YOUR_APP_ID";

            if (loginHelper != null) {
                loginHelper.checkUserCount(context, username, password, appId);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Logs out through UserSession when it exists; failures are ignored and nothing is reported to
     * the page.
     */
    @JavascriptInterface
    public void doLogout() {

        try {
            if (loginHelper != null) {
                loginHelper.logout(context);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Opens the URI with an implicit VIEW intent. If parsing fails or no app handles it, the
     * exception is caught and nothing opens. openBrowser also uses this as its fallback.
     */
    @JavascriptInterface
    public void doExternalOpen(String url) {

        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);

        } catch (Exception ex) {
            System.out.print("test");
        }
    }

    @JavascriptInterface
    public void navigateBack() {
        boolean isWebActivity = context instanceof WebActivity;
    }

    /**
     * Expects a JSON string with "url", "method" and a "parameter" object, e.g.
     * {"url":"…","method":"Get","parameter":{"q":"a"}}. A missing key or bad JSON throws
     * JSONException, caught at the end, so no request is made and no callback is sent.
     */
    @JavascriptInterface
    public void requestCallOnApp(String requestInfos) {
        try {

            final JSONObject requestInfo = new JSONObject(requestInfos);
            String url = requestInfo.get("url").toString();
            String method = requestInfo.get("method").toString();
            final JSONObject parameters = requestInfo.getJSONObject("parameter");

            // The method is compared case-insensitively: "get", "GET" or "Get" give GET, and every
            // other value, including "put", gives POST.
            int requestMethod = Request.Method.POST;
            if ("get".equals(method.toLowerCase())) {
                requestMethod = Request.Method.GET;
            }

            Request<String> stringRequest = new StringRequest(requestMethod, url, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    Log.i("Ret:", response);

                    JSONObject myObj = new JSONObject();

                    try {
                        myObj.put("code", "200");

                        // Trial-parses the body as an object, then as an array, to decide whether
                        // to embed it as structured JSON or as plain text.
                        boolean isJson = true;

                        try {
                            JSONObject json = new JSONObject(response);
                        } catch (JSONException ex) {
                            try {
                                JSONArray json = new JSONArray(response);
                            } catch (JSONException ex2) {
                                isJson = false;
                            }
                        }

                        // For JSON bodies nextValue embeds the parsed value, so "[1,2]" yields
                        // {"code":"200","response":[1,2]}; a body of ok yields
                        // {"code":"200","response":"ok"}.
                        if (isJson) {
                            myObj.put("response", new JSONTokener(response).nextValue());
                        } else {
                            myObj.put("response", response);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    final WebView view = webView;
                    // single quotes would end the JavaScript string literal
                    final String script = "swingWebViewPlugin.callBackInterfaceByApp('requestCallOnApp','" + myObj.toString().replace("'", "\\'") + "')";

                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.evaluateJavascript(script, null);
                        }
                    });
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    JSONObject myObj = new JSONObject();

                    try {
                        if (error.networkResponse != null) {
                            myObj.put("code", String.valueOf(error.networkResponse.statusCode));
                        }
                        myObj.put("response", error.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    final WebView view = webView;
                    // single quotes would end the JavaScript string literal
                    final String script = "swingWebViewPlugin.callBackInterfaceByApp('requestCallOnApp','" + myObj.toString().replace("'", "\\'") + "')";

                    view.post(new Runnable() {
                        @Override
                        public void run() {

                            view.evaluateJavascript(script, null);
                        }
                    });
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();

                    params.put("app-id", "YOUR_APP_ID");
                    params.put("uuid", AppConfig.uuid);
                    params.put("package_name", AppConfig.packageName);

                    return params;
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    Iterator<String> keys = parameters.keys();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        try {
                            params.put(key, parameters.getString(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    return params;
                }
            };
            // Each call builds its own RequestQueue, so requests from separate calls do not share
            // a queue.
            RequestQueue requestQueue = Volley.newRequestQueue(context);

            // A 2000 ms initial timeout, 2 retries and multiplier 1 double the timeout on each
            // retry. That allows up to three attempts with 2000, 4000 and 8000 ms timeouts, and a
            // POST may be sent more than once.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    2000,
                    2,
                    1
            ));

            requestQueue.add(stringRequest);


            requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                @Override
                public void onRequestFinished(Request<Object> request) {
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The "firstrun" flag lives in the preferences file named by AppConfig.packageName and
     * defaults to true when absent. The first call writes false synchronously with commit and
     * reports true, and every later call reports false, even after a restart. Unlike the other
     * queries, the result is a JSON boolean.
     */
    @JavascriptInterface
    public void isFirstRun() {
        boolean isFirstRun = false;

        SharedPreferences settings = context.getSharedPreferences(AppConfig.packageName, Context.MODE_PRIVATE);

        if (settings.getBoolean("firstrun", true)) {

            settings.edit().putBoolean("firstrun", false).commit();
            isFirstRun = true;
        } else {
            isFirstRun = false;
        }

        JSONObject myObj = new JSONObject();
        try {
            myObj.put("result", isFirstRun);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final WebView view = webView;
        final String script = "swingWebViewPlugin.callBackInterfaceByApp('isFirstRun','" + myObj.toString() + "')";

        view.post(new Runnable() {
            @Override
            public void run() {

                view.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Reports one of three strings. "off_on_system" means the OS blocks the app's notifications,
     * or a channel named "Miscellaneous" is set to IMPORTANCE_NONE. "off_on_app" means the in-app
     * switch, AppConfig.notificationEnabled, is off. "1" means notifications are on.
     */
    @JavascriptInterface
    public void isNotificationEnabled() {
        String result = "off_on_system";

        boolean isSystemEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();

        if (isSystemEnabled) {
            boolean isEnabled = AppConfig.notificationEnabled;

            if (!isEnabled) {
                result = "off_on_app";
            } else {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Leaving this labelled block early skips the assignment of "1", so the result
                // stays "off_on_system".
                channelCheck:
                {
                    // Channels exist only from Android O onward; on older versions the loop is
                    // skipped and the result becomes "1".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        List<NotificationChannel> channels = notificationManager.getNotificationChannels();

                        for (NotificationChannel notificationChannel : channels) {
                            if (notificationChannel != null) {
                                // Channels are matched by their display name, not their id.
                                if (notificationChannel.getName().equals("Miscellaneous")) {
                                    if (notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                                        // channel blocked in the system settings
                                        break channelCheck;
                                    }
                                }
                            }
                        }
                    }

                    result = "1";
                }

            }
        }

        // The status is computed in every case, but it is sent back only when context is a
        // WebActivity.
        if (context instanceof WebActivity) {
            JSONObject myObj = new JSONObject();
            try {
                myObj.put("result", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final WebView view = webView;
            final String script = "swingWebViewPlugin.callBackInterfaceByApp('isNotificationEnabled','" + myObj.toString() + "')";
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.evaluateJavascript(script, null);
                }
            });

        }

    }

    /**
     * Stores "enabled" under Notification_switch_data with an asynchronous apply, sets the static
     * flag that isNotificationEnabled reads, and tells PushSubscriber to resume. inactivePush does
     * the reverse with "disabled".
     */
    @JavascriptInterface
    public void activePush() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Notification_switch_data", "enabled").apply();
        AppConfig.notificationEnabled = true;

        PushSubscriber.setPushDisabled(false);

    }

    /**
     * Turns push off in all three places activePush turns it on: the stored preference, the static
     * flag and PushSubscriber.
     */
    @JavascriptInterface
    public void inactivePush() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Notification_switch_data", "disabled").apply();
        AppConfig.notificationEnabled = false;

        PushSubscriber.setPushDisabled(true);


    }

    /**
     * Finishes every activity in the task, then ends the process. If context is not a WebActivity,
     * the cast throws, the catch swallows it and the app stays open.
     */
    @JavascriptInterface
    public void doExitApp() {
        try {
            ActivityCompat.finishAffinity((WebActivity) context);
            System.runFinalizersOnExit(true);
            System.exit(0);
        } catch (Exception e) {

        }
    }

    /**
     * Schedules the reward-ad runnable on the UI thread through the AppState activity, passing
     * this module and the page's onReward value unchanged.
     */
    @JavascriptInterface
    public void showRewardAd(String onReward) {
        AppState.instance.activity.runOnUiThread(new RewardAdRunnable(this, onReward));
    }

    /**
     * Same as showInitAd(String) with a null onClose.
     */
    @JavascriptInterface
    public void showInitAd() {
        this.showInitAd(null);
    }

    /**
     * Runs the init-ad runnable on the UI thread, passing this module and the page's onClose value
     * unchanged.
     */
    @JavascriptInterface
    public void showInitAd(String onClose) {
        AppState.instance.activity.runOnUiThread(new InitAdRunnable(this, onClose));
    }

    /**
     * Does nothing, and reports nothing, when the in-app module could not be loaded.
     */
    @JavascriptInterface
    public void subscribe(String productId) {
        if (inAppModule!=null) {
            inAppModule.subscribe(productId);
        }
    }

    /**
     * Defaults the product type to "consume" and forwards to the two-argument buy.
     */
    @JavascriptInterface
    public void buy(String productId) {
        this.buy(productId, "consume");
    }

    @JavascriptInterface
    public void buy(String productId,String productType) {
        if (inAppModule!=null) {
            inAppModule.buy(productId,productType);
        }
    }

    /**
     * Forwards the payload to the in-app module when it was loaded; otherwise the call does
     * nothing.
     */
    @JavascriptInterface
    public void restorePurchases(String payload) {
        if (inAppModule!=null) {
            inAppModule.restorePurchases(payload);
        }
    }

    /**
     * Schedules the rewarded-interstitial runnable on the UI thread through the AppState activity,
     * passing onRewarded unchanged.
     */
    @JavascriptInterface
    public void showRewardInterstitial(String onRewarded) {
        AppState.instance.activity.runOnUiThread(new RewardInterstitialRunnable(this, onRewarded));
    }

    /**
     * Same as showBanner(String) with a null position.
     */
    @JavascriptInterface
    public void showBanner() {
        this.showBanner(null);
    }

    /**
     * Schedules the banner runnable on the UI thread through the AppState activity, passing the
     * position string as received.
     */
    @JavascriptInterface
    public void showBanner(String adPosition) {
        AppState.instance.activity.runOnUiThread(new BannerRunnable(this, adPosition));
    }

    /**
     * Schedules the runnable that closes the banner on the UI thread through the AppState
     * activity.
     */
    @JavascriptInterface
    public void closeBanner() {
        AppState.instance.activity.runOnUiThread(new CloseBannerRunnable(this));
    }

}
