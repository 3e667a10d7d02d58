/*
 * Checks start-up from the Splash screen. With the network up, the splash opens WebActivity on the
 * saved home URL. Offline, it waits and shows the internet error, and it opens WebActivity only
 * once the network returns.
 */
package com.syrorex.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensWebActivityOnSavedHome() throws Exception {
        AppDriver app = new AppDriver();
        WebActivity web = app.startApp(new Intent());
        assertEquals("https://site.example", shadowOf(web.getMainWebView()).getLastLoadedUrl());
    }

    @Test
    public void offlineSplashWaitsThenLoadsOnce() throws Exception {
        AppDriver app = new AppDriver();
        AppDriver.network(false);
        Splash splash = app.launch(Splash.class, new Intent());
        // A second and a half offline lets the splash's check fail and show its toast; the timer
        // is then cancelled so it cannot retry by itself.
        app.idle(1.5);
        splash.retryTimer.cancel();
        assertEquals(splash.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertFalse(app.top() instanceof WebActivity);
        AppDriver.network(true);
        // Both resuming the screen and the check run by hand can now open WebActivity; the single
        // screen left after further idling shows it opened once.
        app.screens.get(0).pause().resume();
        splash.new NetworkCheckTask(splash).run();
        app.waitFor(WebActivity.class);
        app.idle(1.5);
        assertEquals(1, app.screens.size());
    }
}
