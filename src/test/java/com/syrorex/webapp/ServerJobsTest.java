/*
 * Checks the app's traffic with the driver's local API server. The flows are loading the init
 * config from the splash, showing a connection error and falling back on a cached config, signing
 * in and out and registering through the page bridge, asking for a hard update, and passing page
 * requests through requestCallOnApp. ApiServer.handle answers each endpoint from its in-memory
 * maps and apps.properties, so each assertion traces to one of its cases. AppConfig.apiBaseUrl and
 * the server's properties are shared state that several tests change, and one test restores what
 * it changed in a finally block.
 */
package com.syrorex.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.account.AccountRequests;
import app.network.core.config.AppConfig;
import app.network.core.config.AppState;
import app.session.UserInfoResponseListener;
import app.update.UpdateChecker;

import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;
import com.syrorex.webapp.javascript.SwingJavaScriptModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /** Splash started offline, so that only its retry button goes on. */
    Splash offlineSplash(AppDriver app) throws Exception {
        // The network is off while the splash starts, so its check fails. The timer is cancelled
        // at once so that only the clicks below drive retries.
        AppDriver.network(false);
        Splash splash = app.launch(Splash.class, new Intent());
        splash.retryTimer.cancel();
        // A retry while still offline only shows the internet error toast.
        splash.retryButton.performClick();
        assertEquals(splash.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        // The network is back on before the method returns, so the caller's next retry can reach
        // the server.
        AppDriver.network(true);
        return splash;
    }

    @Test
    public void retryLoadsInitConfig() throws Exception {
        AppDriver app = new AppDriver();
        // This retry is online against the server's base URL, so it fetches the init config for
        // the app id and opens WebActivity.
        offlineSplash(app).retryButton.performClick();
        WebActivity web = app.waitFor(WebActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(web);
        // The loaded page, the saved home URL and the absent first-run URL all come from that init
        // config, which is also saved unchanged under initData.
        assertEquals("https://site.example/welcome", shadowOf(web.getMainWebView()).getLastLoadedUrl());
        assertEquals("https://site.example/home", prefs.getString("homeUrl", null));
        assertFalse(prefs.contains("firstRunUrl"));
        assertEquals(AppDriver.server.apps.getProperty("YOUR_APP_ID.init"), prefs.getString("initData", null));
    }

    @Test
    public void retryErrorShowsItAndFallsBackToCachedConfig() throws Exception {
        AppDriver app = new AppDriver();
        // Nothing listens on port 1 of the loopback address, so any request sent there fails to
        // connect.
        AppConfig.apiBaseUrl = "http://127.0.0.1:1";
        Splash splash = offlineSplash(app);
        AppConfig.apiBaseUrl = AppDriver.server.baseUrl();
        // The base is already reset, yet this retry still shows NoConnectionError, so the address
        // in use is the one set when the splash was launched.
        splash.retryButton.performClick();
        app.idleUntil(() -> splash.apiErrorLayout.getVisibility() == View.VISIBLE, 10);
        assertTrue(splash.errorCodeText.getText().toString().contains("NoConnectionError"));
        // Half a second later the splash is still on top: an error with no cached config does not
        // move on.
        app.idle(0.5);
        assertEquals(splash, app.top());
        String cached = AppDriver.server.apps.getProperty("YOUR_APP_ID.init");
        // With init data cached in preferences, the next retry opens WebActivity with that
        // config's home URL.
        PreferenceManager.getDefaultSharedPreferences(splash).edit().putString("initData", cached).commit();
        splash.retryButton.performClick();
        WebActivity web = app.waitFor(WebActivity.class);
        assertEquals("https://site.example/home", PreferenceManager.getDefaultSharedPreferences(web).getString("homeUrl", null));
    }

    @Test
    public void pageLogsInAndOut() throws Exception {
        AppDriver app = new AppDriver();
        WebActivity web = app.startApp(new Intent());
        SwingJavaScriptModule page = AppDriver.bridge(web);
        // This is the token that the device key update carries after login.
        AppState.instance.deviceToken = "token-2";
        // dave is not stored beforehand, yet the server ends up with his entry, which only the
        // join case writes. Join puts the password field in slot 2, and that slot reads Dave, the
        // second argument.
        page.doLogin("dave", "Dave");
        assertTrue(app.idleUntil(() -> "dave".equals(AppState.instance.userInfo.userStringId), 10));
        String dbId = AppDriver.server.users.get("YOUR_APP_ID/dave")[0];
        assertEquals("Dave", AppDriver.server.users.get("YOUR_APP_ID/dave")[2]);
        assertEquals(dbId, PreferenceManager.getDefaultSharedPreferences(web).getString("user_db_id", null));
        // The device update is keyed by the uuid form field and stores every field sent, so token
        // and user_db_id can be read back; the db id matches the one join assigned.
        assertTrue(app.idleUntil(() -> AppDriver.server.devices.containsKey(AppConfig.uuid), 10));
        assertEquals("token-2", AppDriver.server.devices.get(AppConfig.uuid).get("token"));
        assertEquals(dbId, AppDriver.server.devices.get(AppConfig.uuid).get("user_db_id"));
        AppState.instance.deviceToken = null;
        // Logout removes the uuid from signedIn, and the server answers with userStringId GUEST.
        page.doLogout();
        assertTrue(app.idleUntil(() -> "GUEST".equals(AppState.instance.userInfo.userStringId), 10));
        assertFalse(AppDriver.server.signedIn.containsKey(AppConfig.uuid));
        // An empty response carries no user_info, and the user stays GUEST.
        new UserInfoResponseListener(null, web).onResponse("{}");
        assertEquals("GUEST", AppState.instance.userInfo.userStringId);
        // Signing in again with the same pair matches the stored entry's password slot.
        page.doLogin("dave", "Dave");
        assertTrue(app.idleUntil(() -> "dave".equals(AppState.instance.userInfo.userStringId), 10));
        // From here the base ends in /?. The join call under it is only run and idled for a
        // second, with nothing asserted.
        AppConfig.apiBaseUrl = AppDriver.server.baseUrl() + "/?";
        AccountRequests.join(web, "erin", "erin", "pw", true);
        app.idle(1);
    }

    @Test
    public void olderVersionAsksForUpdate() throws Exception {
        AppDriver app = new AppDriver();
        // The app reports 1.0. isOlder splits 1.0 and 1.0.1 into [1,0] and [1,0,1] and pads the
        // shorter one with 0. At index 2 it compares 0 with 1, so check_hard_update answers true
        // and a dialog appears.
        AppDriver.server.apps.setProperty("YOUR_APP_ID.latestVersion", "1.0.1");
        try {
            WebActivity web = app.startApp(new Intent());
            app.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The positive button sends a market intent for the package, which the driver records
            // in otherIntents.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.idle(0);
            assertEquals("market://details?id=com.syrorex.webapp", app.otherIntents.get(0).getDataString());
            // A direct check with M raises a new dialog, compared by identity with the first one.
            new UpdateChecker(web).checkForUpdate(web, "M");
            assertTrue(app.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog, 10));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The negative button starts nothing, so otherIntents still holds only the market
            // intent.
            app.idle(0);
            assertEquals(1, app.otherIntents.size());
            // With latest set to 1.0, isOlder compares 1,0 with 1,0, finds no difference and
            // returns false, so after a second the latest dialog is unchanged.
            AppDriver.server.apps.setProperty("YOUR_APP_ID.latestVersion", "1.0");
            Object shown = ShadowDialog.getLatestDialog();
            new UpdateChecker(web).checkForUpdate(web, "M");
            app.idle(1);
            assertEquals(shown, ShadowDialog.getLatestDialog());
        } finally {
            // The property is put back even when an assertion fails, so later tests see 1.0 as the
            // latest version.
            AppDriver.server.apps.setProperty("YOUR_APP_ID.latestVersion", "1.0");
        }
    }

    @Test
    public void requestCallOnAppPassesAnswersOn() throws Exception {
        AppDriver app = new AppDriver();
        WebActivity web = app.startApp(new Intent());
        SwingJavaScriptModule page = AppDriver.bridge(web);
        String base = AppDriver.server.baseUrl();
        // Every answer returns to the page as a call to this function, with the request name and a
        // JSON string holding code and response.
        String callback = "swingWebViewPlugin.callBackInterfaceByApp('requestCallOnApp','";
        // No user A/x is stored, so get-count-user answers count 0; the page receives it as a
        // parsed object, with the spaces dropped.
        page.requestCallOnApp("{\"url\": \"" + base + "/user/get-count-user\", \"method\": \"POST\", \"parameter\": {\"app_id\": \"A\", \"user_string_id\": \"x\"}}");
        app.idleUntil(() -> String.valueOf(AppDriver.answer(web)).startsWith(callback), 10);
        assertEquals(callback + "{\"code\":\"200\",\"response\":{\"count\":0}}')", AppDriver.answer(web));
        // The root path answers plain text, which arrives as a JSON string.
        page.requestCallOnApp("{\"url\": \"" + base + "/\", \"method\": \"GET\", \"parameter\": {}}");
        app.idleUntil(() -> AppDriver.answer(web).contains("stand-in"), 10);
        assertEquals(callback + "{\"code\":\"200\",\"response\":\"API server stand-in\"}')", AppDriver.answer(web));
        // No app named none has an init entry, so the server answers 404, and the page receives
        // only the code.
        page.requestCallOnApp("{\"url\": \"" + base + "/webview/v3_webview_init?app=none\", \"method\": \"GET\", \"parameter\": {}}");
        app.idleUntil(() -> AppDriver.answer(web).contains("404"), 10);
        assertEquals(callback + "{\"code\":\"404\"}')", AppDriver.answer(web));
        // HttpServer routes each request to the longest matching context, so /echo wins over / and
        // sends back the raw request body inside a JSON array.
        AppDriver.server.server.createContext("/echo", e -> {
            byte[] body = ("[\"" + new String(e.getRequestBody().readAllBytes()) + "\"]").getBytes();
            e.sendResponseHeaders(200, body.length);
            e.getResponseBody().write(body);
            e.close();
        });
        page.requestCallOnApp("{\"url\": \"" + base + "/echo\", \"method\": \"POST\", \"parameter\": {\"n\": 1}}");
        app.idleUntil(() -> AppDriver.answer(web).contains("n=1"), 10);
        // The POST parameter arrives form-encoded as n=1 with a trailing ampersand.
        assertEquals(callback + "{\"code\":\"200\",\"response\":[\"n=1&\"]}')", AppDriver.answer(web));
    }
}
