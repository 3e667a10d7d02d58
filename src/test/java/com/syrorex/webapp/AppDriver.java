package com.syrorex.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import apiserver.ApiServer;
import app.network.core.config.AppConfig;

import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;
import com.syrorex.webapp.javascript.SwingJavaScriptModule;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs the app under Robolectric as Android would: starts the screens it asks for, closes the
 * finished ones, and idles the main looper so that Volley's answers come in.
 */
public class AppDriver {
    public static ApiServer server;

    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** Started intents for other apps (share, store, browser). */
    public final List<Intent> otherIntents = new ArrayList<>();

    /** Starts the stand-in API server once and points the app at it. */
    public AppDriver() throws Exception {
        if (server == null) {
            server = new ApiServer(0);
        }
        AppConfig.apiBaseUrl = server.baseUrl();
    }

    /** Starts the app from its launcher screen and waits for the main screen. */
    public WebActivity startApp(Intent intent) throws Exception {
        launch(Splash.class, intent);
        return waitFor(WebActivity.class);
    }

    /** What the page calls. */
    public static SwingJavaScriptModule bridge(WebActivity web) {
        return (SwingJavaScriptModule) shadowOf(web.getMainWebView()).getJavascriptInterface("swingApp");
    }

    /** The last answer the page got. */
    public static String answer(WebActivity web) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web.getMainWebView()).getLastEvaluatedJavascript();
    }

    public static void network(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(null, 1, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Idles until done holds; false when the seconds ran out first. */
    public boolean idleUntil(BooleanSupplier done, double seconds) throws Exception {
        long deadline = System.nanoTime() + (long) (seconds * 1e9);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() > deadline) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    public void idle(double seconds) throws Exception {
        idleUntil(() -> false, seconds);
    }

    /** Idles until a screen of the given type is on top, and returns it. */
    public <T extends Activity> T waitFor(Class<T> type) throws Exception {
        if (!idleUntil(() -> type.isInstance(top()), 10)) {
            throw new AssertionError("no " + type.getSimpleName() + " on top but " + top());
        }
        return type.cast(top());
    }

    @SuppressWarnings("unchecked")
    public void follow() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                launch((Class<? extends Activity>) Class.forName(component.getClassName()), intent);
            } else {
                otherIntents.add(intent);
            }
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                boolean wasTop = i == screens.size() - 1;
                screens.remove(i).pause().stop().destroy();
                if (wasTop && !screens.isEmpty()) {
                    screens.get(screens.size() - 1).restart().resume();
                }
            }
        }
    }
}
