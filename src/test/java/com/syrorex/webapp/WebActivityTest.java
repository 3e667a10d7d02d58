/*
 * Drives one WebActivity per test through the JavaScript bridge object that a page calls, and
 * checks the native result. The areas covered are history moves, toolbar visibility, bookmarks,
 * share intents, popup windows, answers sent back to the page, push on and off, ads, billing, and
 * launch intents that carry push data. Answers to the page are evaluated as
 * swingWebViewPlugin.callBackInterfaceByApp calls and read back through AppDriver.answer. Ad and
 * billing assertions match the banner, toasts and answers produced by AdNetworkHelper and
 * InAppModuleHelper.
 */
package com.syrorex.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import app.network.core.config.AppState;
import app.push.PushSubscriber;
import app.screens.AdActivity;

import com.syrorex.webapp.activity.WebActivity;
import com.syrorex.webapp.javascript.InAppModuleHelper;
import com.syrorex.webapp.javascript.SwingJavaScriptModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    AppDriver app;
    WebActivity web;
    /**
     * The bridge of web, set up again before each test.
     */
    SwingJavaScriptModule page;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        web = app.startApp(new Intent());
        page = AppDriver.bridge(web);
    }

    /**
     * Short class name of the next activity that web started, read oldest first.
     */
    String started() {
        return shadowOf(web).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void pageNavigates() throws Exception {
        WebView view = web.getMainWebView();
        shadowOf(view).pushEntryToHistory("https://site.example");
        shadowOf(view).pushEntryToHistory("https://site.example/a");
        shadowOf(view).pushEntryToHistory("https://site.example/b");
        // The shadow counts each call made, and idle(0) runs queued work before the counts are
        // read.
        page.back();
        page.back();
        app.idle(0);
        page.forward();
        page.refresh();
        app.idle(0);
        assertEquals(2, shadowOf(view).getGoBackInvocations());
        assertEquals(1, shadowOf(view).getGoForwardInvocations());
        assertEquals(1, shadowOf(view).getReloadInvocations());
        // Moving to /b first shows that goHome loads the saved home even from another page.
        web.HandleIntent("https://site.example/b");
        page.goHome();
        app.idle(0);
        assertEquals("https://site.example", shadowOf(view).getLastLoadedUrl());
        page.goToSetting();
        assertEquals(".activity.Settings2", started());
        page.goToBookmarkList();
        assertEquals(".activity.Bookmarks", started());
        page.goToNotificationList();
        assertEquals(".activity.NotificationList", started());
    }

    @Test
    public void toolbarFollowsPage() throws Exception {
        page.updateAppForToolbar("Y", "Y");
        assertEquals(View.VISIBLE, web.toolbar.getVisibility());
        // The menu button opens a list dialog, and item 3 starts Settings2.
        web.menuButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        assertEquals(".activity.Settings2", started());
        // The second flag controls the menu button, and the first controls the whole toolbar.
        page.updateAppForToolbar("Y", "N");
        assertEquals(View.GONE, web.menuButton.getVisibility());
        page.updateAppForToolbar("N", "Y");
        assertEquals(View.GONE, web.toolbar.getVisibility());
        // Calls again with the toolbar shown and the menu hidden; nothing is asserted after it.
        page.updateAppForToolbar("Y", "N");
    }

    @Test
    public void doBookmarkAppendsPage() throws Exception {
        web.HandleIntent("https://news.example/today");
        page.doBookmark();
        // The same page is saved twice with no duplicate check, and webhost keeps the host of each
        // link at the same index.
        page.doBookmark();
        SharedPreferences saved = web.getSharedPreferences("PREFERENCES_NAME", 0);
        assertEquals("[\"https://news.example/today\",\"https://news.example/today\"]", saved.getString("links", null));
        assertEquals("[\"news.example\",\"news.example\"]", saved.getString("webhost", null));
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsCurrentOrGivenUrl() {
        page.doShare();
        // The started intent is a chooser, with the send intent inside its EXTRA_INTENT.
        Intent send = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without an argument, the current page URL is shared.
        assertEquals("https://site.example", send.getStringExtra(Intent.EXTRA_TEXT));
        page.doShareWithUrl("https://other.example");
        send = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://other.example", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void popupOpensAndCloses() throws Exception {
        WebView main = web.getMainWebView();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        // onCreateWindow hands the new view back through the WebViewTransport in the message.
        message.obj = main.new WebViewTransport();
        shadowOf(main).getWebChromeClient().onCreateWindow(main, false, true, message);
        ViewGroup frame = (ViewGroup) main.getParent();
        // The popup view is added beside the main view in the same parent.
        assertEquals(2, frame.getChildCount());
        page.doClosePopup();
        // A second close with no popup open changes nothing further.
        page.doClosePopup();
        assertNull(web.subWebView);
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void gettersAnswerPage() throws Exception {
        AppState.instance.deviceToken = "token-1";
        page.getDeviceToken();
        // getDeviceToken wraps the token in a result field.
        assertEquals("swingWebViewPlugin.callBackInterfaceByApp('getDeviceToken','{\"result\":\"token-1\"}')", AppDriver.answer(web));
        AppState.instance.deviceToken = null;
        page.isCanBack();
        // No history was pushed, so going back is not possible, and the answer is the string
        // false.
        assertEquals("swingWebViewPlugin.callBackInterfaceByApp('isCanBack','{\"result\":\"false\"}')", AppDriver.answer(web));
        page.isFirstRun();
        // isFirstRun answers a JSON boolean rather than a string.
        assertEquals("swingWebViewPlugin.callBackInterfaceByApp('isFirstRun','{\"result\":false}')", AppDriver.answer(web));
        page.getAppVersion();
        assertTrue(AppDriver.answer(web).contains("\"app_version\":\"1.0\""));
    }

    @Test
    public void pushTurnsOffAndOn() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(web);
        page.inactivePush();
        page.isNotificationEnabled();
        // After inactivePush, the status answer names off_on_app instead of 1.
        assertTrue(AppDriver.answer(web).contains("off_on_app"));
        assertEquals("disabled", prefs.getString("Notification_switch_data", null));
        assertTrue(PushSubscriber.pushDisabled);
        page.activePush();
        page.isNotificationEnabled();
        assertTrue(AppDriver.answer(web).contains("{\"result\":\"1\"}"));
        assertEquals("enabled", prefs.getString("Notification_switch_data", null));
        assertFalse(PushSubscriber.pushDisabled);
    }

    @Test
    public void adsShowThroughAdNetwork() {
        ViewGroup banner = (ViewGroup) web.findViewById(R.id.admob_layout);
        page.showBanner("banner-1");
        // A second showBanner replaces the first banner, so the layout holds one view.
        page.showBanner("banner-1");
        assertEquals(1, banner.getChildCount());
        // The banner's text comes from AdNetworkHelper.getBannerView.
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        page.closeBanner();
        assertEquals(0, banner.getChildCount());
        page.showInitAd("init-1");
        // Each other ad kind shows a toast built from the kind and the id.
        assertEquals("Init ad init-1", ShadowToast.getTextOfLatestToast());
        page.showRewardAd("reward-1");
        assertEquals("Reward ad reward-1", ShadowToast.getTextOfLatestToast());
        page.showRewardInterstitial("inter-1");
        assertEquals("Reward interstitial ad inter-1", ShadowToast.getTextOfLatestToast());
        // An AdActivity built on its own also takes the banner calls; nothing is asserted, so they
        // need only not throw.
        AdActivity bare = Robolectric.buildActivity(AdActivity.class).setup().get();
        bare.showBanner("banner-2");
        bare.closeBanner();
    }

    @Test
    public void billingAnswersUnpaid() throws Exception {
        page.buy("p1");
        // InAppModuleHelper never buys, so buy and subscribe answer result false along with the
        // product id.
        assertEquals("swingWebViewPlugin.callBackInterfaceByApp('buy','{\"productId\":\"p1\",\"result\":false}')", AppDriver.answer(web));
        page.subscribe("s1");
        assertTrue(AppDriver.answer(web).contains("('subscribe','{\"productId\":\"s1\",\"result\":false}')"));
        page.restorePurchases("");
        // restorePurchases passes a null product id, which JSONObject.put drops, leaving only
        // result.
        assertTrue(AppDriver.answer(web).contains("{\"result\":[]}"));
        InAppModuleHelper.ownedProducts.add("p2");
        page.restorePurchases("");
        // The JSONArray is built during the call, before the script is posted, so clearing the
        // static list here does not change the answer. Clearing it means later tests start with
        // nothing owned.
        InAppModuleHelper.ownedProducts.clear();
        assertTrue(AppDriver.answer(web).contains("{\"result\":[\"p2\"]}"));
    }

    @Test
    public void pushDataOpensItsKind() throws Exception {
        // Each startApp launches a new WebActivity with the given push data; title and body show a
        // dialog whose message is the body.
        web = app.startApp(new Intent().putExtra("push_data", "{\"title\": \"Hi\", \"body\": \"News\"}"));
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("News", message.getText().toString());
        // A plain linkUrl is loaded in the main view.
        web = app.startApp(new Intent().putExtra("push_data", "{\"linkUrl\": \"https://site.example/sale\"}"));
        assertEquals("https://site.example/sale", shadowOf(web.getMainWebView()).getLastLoadedUrl());
        String navi = "https://cdn.example/public_src/html/api/menu_navi.html?function=";
        // For menu_navi with function app_page, the inner linkUrl is URL-decoded and loaded.
        web = app.startApp(new Intent().putExtra("push_data", "{\"linkUrl\": \"" + navi + "app_page&linkUrl=https%3A%2F%2Fsite.example%2Fp\"}"));
        assertEquals("https://site.example/p", shadowOf(web.getMainWebView()).getLastLoadedUrl());
        // With function command, the linkUrl is passed to handleCommand as a quoted JavaScript
        // string, with its single quotes escaped.
        web = app.startApp(new Intent().putExtra("push_data", "{\"linkUrl\": \"" + navi + "command&linkUrl=go('x')\"}"));
        assertEquals("swingDeviceScript.handleCommand('go(\\'x\\')')", shadowOf(web.getMainWebView()).getLastEvaluatedJavascript());
    }
}
