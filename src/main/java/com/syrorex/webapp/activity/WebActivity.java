/*
 * Hosts the web app in a WebView and gives the page a JavaScript bridge named swingApp. onCreate
 * does several things in order: it registers this screen in AppState, reads the user and the
 * notification switch from preferences, and tries to build the ad helper. It then picks a start
 * URL, replays any push payload and checks for updates. After that, toolbar, menu and bridge calls
 * reach the navigation, bookmark and share methods. A window opened by the page goes into one
 * extra WebView over the main one, and closeSubWebView removes it.
 */
package com.syrorex.webapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import app.account.AccountRequests;
import app.network.core.config.AppConfig;
import app.network.core.config.AppState;
import app.network.model.UserInfo;
import app.screens.AdActivity;
import app.screens.AdNetwork;
import app.update.UpdateChecker;
import app.util.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrorex.webapp.R;
import com.syrorex.webapp.javascript.SwingJavaScriptModule;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: the page in a WebView, which talks to the app through SwingJavaScriptModule.
 */
public class WebActivity extends AdActivity {
    public static boolean notificationEnabled;

    public WebView webView;
    /**
     * The popup view, or null. There is at most one, because onCreateWindow closes the previous
     * popup before creating a new one.
     */
    public WebView subWebView;
    public View toolbar;
    public View menuButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Other classes reach the main screen through this field; Bookmarks, for one, calls
        // HandleIntent on it.
        AppState.instance.activity = this;
        this.toolbar = findViewById(R.id.toolbar);
        this.menuButton = findViewById(R.id.toolbar_menu);
        this.webView = findViewById(R.id.main_webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Without multiple-window support, window.open and target=_blank would never reach
        // onCreateWindow below.
        this.webView.getSettings().setSupportMultipleWindows(true);
        // A plain WebViewClient keeps navigation inside the WebView instead of passing links to a
        // browser app.
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                closeSubWebView();
                subWebView = new WebView(WebActivity.this);
                subWebView.getSettings().setJavaScriptEnabled(true);
                subWebView.setWebViewClient(new WebViewClient());
                ((ViewGroup) webView.getParent()).addView(subWebView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(subWebView);
                // Handing the new view back through the transport lets WebView load the popup's
                // content into it; returning true says a window was made.
                resultMsg.sendToTarget();
                return true;
            }
        });
        // The page sees this as window.swingApp, and the test driver looks the bridge up by the
        // same name.
        this.webView.addJavascriptInterface(new SwingJavaScriptModule(this, this.webView), "swingApp");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        UserInfo userInfo = new UserInfo();
        // A missing saved id becomes GUEST, while the db id stays null.
        userInfo.userStringId = prefs.getString("user_id", "GUEST");
        userInfo.userDbId = prefs.getString("user_db_id", null);
        AppState.instance.userInfo = userInfo;
        // Notifications count as on unless the saved switch is exactly "disabled"; a missing value
        // means on.
        AppConfig.notificationEnabled = !"disabled".equals(prefs.getString("Notification_switch_data", ""));
        try {
            // The helper is loaded by name through its Context constructor. Any failure, such as
            // the class being absent, is swallowed, and adNetwork is left as it was.
            Class adNetworkClass = Class.forName("app.screens.AdNetworkHelper");
            AppState.instance.adNetwork = (AdNetwork) adNetworkClass.getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {}
        // Runs after the toolbar views are looked up, because it sets their visibility from
        // AppConfig's flags.
        updateAppForUi();

        // The start URL is the first one found, in this order: the url extra, the intent's data
        // URI, a one-time firstRunUrl, then the saved homeUrl. If none exists, no page loads.
        String url = getIntent().getStringExtra("url");
        if (url == null && getIntent().getData() != null) {
            url = getIntent().getData().toString();
        }
        if (url == null) {
            url = prefs.getString("firstRunUrl", null);
            // firstRunUrl is removed whenever this branch runs, so it can open at most one start.
            prefs.edit().remove("firstRunUrl").apply();
        }
        if (url == null) {
            url = prefs.getString("homeUrl", null);
        }
        if (url != null) {
            this.webView.loadUrl(url);
        }

        String pushData = getIntent().getStringExtra("push_data");
        if (pushData != null) {
            try {
                // The push JSON becomes a flat map, with nested objects left as JSONObjects, and
                // goes to handleLinkUrl; malformed JSON is only logged.
                AccountRequests.handleLinkUrl((HashMap) JsonUtils.toMap(new JSONObject(pushData)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        new UpdateChecker(this).checkForUpdate(this, "M");
    }

    public WebView getMainWebView() {
        return this.webView;
    }

    /**
     * Loads the URL into the main view, then sends the handle_intent broadcast through
     * LocalBroadcastManager, so only receivers in this process get it.
     */
    public void HandleIntent(String url) {
        this.webView.loadUrl(url);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("handle_intent"));
    }

    /**
     * Does nothing when there is no earlier page; goForward below works the same way at the end of
     * history.
     */
    public void goBack() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        }
    }

    public void goForward() {
        if (this.webView.canGoForward()) {
            this.webView.goForward();
        }
    }

    public void goHome() {
        // If no homeUrl was saved, the default passed to loadUrl is an empty string.
        this.webView.loadUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("homeUrl", ""));
    }

    public void updateAppForUi() {
        // GONE rather than INVISIBLE, so a hidden toolbar or menu button takes no layout space.
        this.toolbar.setVisibility(AppConfig.toolbarDisabled ? View.GONE : View.VISIBLE);
        this.menuButton.setVisibility(AppConfig.toolbarOptionEnabled ? View.VISIBLE : View.GONE);
    }

    /** The toolbar buttons' android:onClick. */
    public void onToolbarButton(View view) {
        // Any id not listed below, including the toolbar's menu button, opens the menu.
        int id = view.getId();
        if (id == R.id.toolbar_back) {
            goBack();
        } else if (id == R.id.toolbar_forward) {
            goForward();
        } else if (id == R.id.toolbar_home) {
            goHome();
        } else if (id == R.id.toolbar_refresh) {
            this.webView.reload();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        // The tapped position in R.array.menu_items picks the action: 0 goes home, 1 to bookmarks,
        // 2 to notifications, and anything else to settings. Reordering the array changes what
        // each item does.
        new AlertDialog.Builder(this).setItems(R.array.menu_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    goHome();
                } else if (which == 1) {
                    goToBookmarkList();
                } else if (which == 2) {
                    goToNotificationList();
                } else {
                    goToSetting();
                }
            }
        }).show();
    }

    public void goToSetting() {
        startActivity(new Intent(this, Settings2.class));
    }

    public void goToBookmarkList() {
        startActivity(new Intent(this, Bookmarks.class));
    }

    public void goToNotificationList() {
        startActivity(new Intent(this, NotificationList.class));
    }

    /**
     * Appends the page to the three parallel JSON lists that BookmarkLoader reads.
     */
    public void doBookmark() {
        // The same three lists get one entry each, in the same order, so index i of links, title
        // and webhost describes one page.
        String url = this.webView.getUrl();
        String title = this.webView.getTitle();
        SharedPreferences sharedPref = getSharedPreferences("PREFERENCES_NAME", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        addToList(sharedPref, editor, "links", url);
        // A null title is stored as an empty string, so the title list still gains one entry.
        addToList(sharedPref, editor, "title", title == null ? "" : title);
        addToList(sharedPref, editor, "webhost", Uri.parse(url).getHost());
        // A single apply writes all three lists together.
        editor.apply();
        Toast.makeText(this, "Bookmark added", Toast.LENGTH_SHORT).show();
    }

    public static void addToList(SharedPreferences sharedPref, SharedPreferences.Editor editor, String key, String value) {
        Gson gson = new Gson();
        // A missing key reads as an empty array, so the first bookmark starts a new list; ["a"]
        // plus "b" becomes ["a","b"].
        ArrayList<String> list = gson.fromJson(sharedPref.getString(key, "[]"), new TypeToken<ArrayList<String>>() {
        }.getType());
        list.add(value);
        // This only stages the change; the caller must apply the editor, as doBookmark does once
        // after all three calls.
        editor.putString(key, gson.toJson(list));
    }

    public void doShare() {
        doShareWithUrl(this.webView.getUrl());
    }

    public void doShareWithUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // A chooser with no title, so the user picks the target app each time.
        startActivity(Intent.createChooser(intent, null));
    }

    public void closeSubWebView() {
        if (this.subWebView != null) {
            ((ViewGroup) this.subWebView.getParent()).removeView(this.subWebView);
            this.subWebView.destroy();
            this.subWebView = null;
        }
    }
}
