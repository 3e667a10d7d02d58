/*
 * Drives the Settings2, LoginActivity, Bookmarks and NotificationList screens end to end under
 * Robolectric. Each test starts from a WebActivity that the driver launches, and reaches these
 * screens the way a page would, through the JavaScript bridge of that WebActivity. It then clicks
 * views and checks preferences, static flags, toasts, dialogs and which activity is started next.
 * The login test stores a user in the driver's server so that the server's answers can be traced.
 */
package com.syrorex.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.core.config.AppConfig;
import app.push.PushSubscriber;

import com.syrorex.webapp.activity.Bookmarks;
import com.syrorex.webapp.activity.LoginActivity;
import com.syrorex.webapp.activity.NotificationList;
import com.syrorex.webapp.activity.Settings2;
import com.syrorex.webapp.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * start() sets up a new driver and WebActivity before each test, so these fields are not
     * shared from one test to the next.
     */
    AppDriver app;
    WebActivity web;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        web = app.startApp(new Intent());
    }

    /**
     * Asks the page bridge to open settings, then waits for the Settings2 instance and returns it;
     * every settings test begins here.
     */
    Settings2 openSettings() throws Exception {
        AppDriver.bridge(web).goToSetting();
        return app.waitFor(Settings2.class);
    }

    @Test
    public void settingsRowsOpenScreens() throws Exception {
        Settings2 settings = openSettings();
        assertEquals("Version 1.0", settings.versionText.getText().toString());
        settings.findViewById(R.id.settings_login_button).performClick();
        // getNextStartedActivity hands out started intents oldest first, so after each click it
        // returns the intent that click started; the short class name is relative to the package.
        assertEquals(".activity.LoginActivity", shadowOf(settings).getNextStartedActivity().getComponent().getShortClassName());
        settings.notificationListItem.performClick();
        assertEquals(".activity.NotificationList", shadowOf(settings).getNextStartedActivity().getComponent().getShortClassName());
        settings.bookmarksItem.performClick();
        assertEquals(".activity.Bookmarks", shadowOf(settings).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void settingsSwitchAndDebugDialog() throws Exception {
        Settings2 settings = openSettings();
        // The switch starts on, so the first click turns notifications off: the preference reads
        // disabled and both the config flag and the push subscriber flag flip.
        assertTrue(settings.notificationSwitch.isChecked());
        settings.notificationSwitch.performClick();
        assertEquals("disabled", PreferenceManager.getDefaultSharedPreferences(settings).getString("Notification_switch_data", null));
        assertFalse(AppConfig.notificationEnabled);
        assertTrue(PushSubscriber.pushDisabled);
        // A second click turns notifications back on, and all three static flags must agree again.
        settings.notificationSwitch.performClick();
        assertTrue(AppConfig.notificationEnabled && WebActivity.notificationEnabled && !PushSubscriber.pushDisabled);
        // Two taps on the app info text show no dialog, as the null check proves; the third tap
        // opens the debug dialog.
        settings.appInfoText.performClick();
        settings.appInfoText.performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
        settings.appInfoText.performClick();
        // The debug dialog holds its text in the custom panel, and the panel's first child is the
        // TextView that copies on long press.
        TextView debug = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        debug.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().contains("APP ID:YOUR_APP_ID\n"));
        assertEquals("Text in clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsClosesOnBackAndOnOpenedUrl() throws Exception {
        Settings2 settings = openSettings();
        ((ViewGroup) settings.findViewById(R.id.webview_top_button)).getChildAt(0).performClick();
        assertTrue(settings.isFinishing());
        app.waitFor(WebActivity.class);
        Settings2 again = openSettings();
        // Opening a URL in the WebActivity also finishes the settings screen left open over it.
        web.HandleIntent("https://site.example/news");
        app.waitFor(WebActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginShowsServerResult() throws Exception {
        // Keyed as app id/user id, with db id, name and password; the server's login case compares
        // the password sent with slot 2.
        AppDriver.server.users.put("YOUR_APP_ID/carol", new String[] {"7", "Carol", "pw"});
        openSettings().findViewById(R.id.settings_login_button).performClick();
        LoginActivity login = app.waitFor(LoginActivity.class);
        login.idText.setText("carol");
        // The server compares pw with bad, fails and answers with the reason Wrong ID or password,
        // which the screen shows in the error color.
        login.passwordText.setText("bad");
        login.findViewById(R.id.login_button).performClick();
        // The login request answers asynchronously, so the test idles until the result text is
        // filled, with a bound of 10.
        app.idleUntil(() -> login.loginResultText.length() > 0, 10);
        assertEquals("Wrong ID or password", login.loginResultText.getText().toString());
        assertEquals(login.getColor(R.color.login_error_color), login.loginResultText.getCurrentTextColor());
        login.passwordText.setText("pw");
        login.findViewById(R.id.login_button).performClick();
        // With the right password, the login screen finishes itself and settings comes back,
        // having stored the id under LoginIdData.
        app.idleUntil(login::isFinishing, 10);
        Settings2 settings = app.waitFor(Settings2.class);
        assertEquals("carol", PreferenceManager.getDefaultSharedPreferences(settings).getString("LoginIdData", null));
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        assertFalse(Settings2.recreateOnResume);
    }

    @Test
    public void bookmarksListsSavedAndOpensTapped() throws Exception {
        SharedPreferences.Editor saved = web.getSharedPreferences("PREFERENCES_NAME", 0).edit();
        // links, title and webhost are parallel JSON arrays matched by index; the first title is
        // empty.
        saved.putString("links", "[\"https://a.example/1\",\"https://b.example/2\"]");
        saved.putString("title", "[\"\",\"Second\"]");
        saved.putString("webhost", "[\"a.example\",\"b.example\"]").commit();
        AppDriver.bridge(web).goToBookmarkList();
        Bookmarks bookmarks = app.waitFor(Bookmarks.class);
        RecyclerView list = (RecyclerView) bookmarks.findViewById(R.id.bookmark_list);
        // Position 1 is the second entry, b.example, whose saved title Second is shown.
        Bookmarks.ItemHolder second = (Bookmarks.ItemHolder) list.findViewHolderForAdapterPosition(1);
        // The empty title of entry 0 is shown as Bookmark 1.
        assertEquals("Bookmark 1", bookmarks.bookmarkList.get(0).title);
        assertEquals("Second", second.title.getText().toString());
        // Tapping an entry returns to WebActivity and loads that entry's link.
        second.itemView.performClick();
        app.waitFor(WebActivity.class);
        assertEquals("https://b.example/2", shadowOf(web.getMainWebView()).getLastLoadedUrl());
    }

    @Test
    public void notificationListOpensAndCloses() throws Exception {
        AppDriver.bridge(web).goToNotificationList();
        NotificationList list = app.waitFor(NotificationList.class);
        // The back handler is called directly with a null view; afterwards the test waits for
        // WebActivity again.
        list.onBack(null);
        app.waitFor(WebActivity.class);
    }
}
