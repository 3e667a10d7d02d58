/*
 * Drives the app from a console under Robolectric. run starts Splash through AppDriver, then reads
 * one command per line. command acts on whichever screen is on top. report then idles and prints
 * only what differs from its previous output. The counters and last-seen fields are report's
 * memory between calls, so each report shows changes rather than the full state.
 */
package com.syrorex.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.network.core.config.AppState;

import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * README's start (not a test): runs the app under Robolectric from its launcher screen, Splash,
 * with the stand-in API server on 127.0.0.1, and prints what the screens show. Then it takes
 * commands from standard input, one a line ("$API" stands for the stand-in server's address):
 * js METHOD ARG... (the page calls the bridge; the last ARG takes the rest of the line),
 * click ID, type ID TEXT, tap TEXT, hold TEXT (a long press), back, offline, online, stop-server (the
 * API server goes down), wait SECONDS. -Dpush_data=JSON starts the app as a push message does; -Doffline
 * starts it offline.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public AppDriver app;
    /**
     * Starts empty, so the first report always prints a screen line, even "(none)".
     */
    public String lastScreen = "";
    public String lastScript;
    /**
     * These three counters record how many toasts, shown dialogs and other-app intents were
     * already printed; report prints only the entries past them.
     */
    public int toasts;
    public int dialogs;
    public int intents;
    /**
     * Only non-null user ids are compared, so a change to no user prints nothing.
     */
    public String lastUser;

    public static void main(String[] args) {
        // JUnitCore runs the one test method; the exit code is 0 only if it passed.
        System.exit(new JUnitCore().run(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = new AppDriver();
        System.out.println("API server stand-in: " + AppDriver.server.baseUrl());
        // The app starts online unless the offline property is set, whatever its value.
        AppDriver.network(System.getProperty("offline") == null);
        // Without -Dpush_data the extra is null, so it reads back as no payload.
        app.launch(Splash.class, new Intent(Intent.ACTION_MAIN).putExtra("push_data", System.getProperty("push_data")));
        report(1.5);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            // $API is replaced before the line is split, so any argument can contain the API
            // server's address.
            line = line.trim().replace("$API", AppDriver.server.baseUrl());
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // The first word is the command, and everything after the first space, possibly
                // empty, is its argument. For example, "type login_id bob smith" gives type and
                // "login_id bob smith".
                command(line.split(" ", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "");
            } catch (Exception e) {
                // Reflection wraps a bridge method's exception in InvocationTargetException, so
                // the cause is printed when there is one; the loop then continues.
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            report(1.5);
        }
    }

    public void command(String name, String rest) throws Exception {
        // top is null once every screen has finished; commands that use it then throw, and the
        // exception is printed as an error.
        Activity top = app.top();
        switch (name) {
            case "js":
                // The cast means js works only while WebActivity is on top.
                call(shadowOf(((WebActivity) top).getMainWebView()).getJavascriptInterface("swingApp"), rest);
                break;
            case "click":
                byId(top, rest).performClick();
                break;
            case "type":
                ((TextView) byId(top, rest.split(" ", 2)[0])).setText(rest.split(" ", 2)[1]);
                break;
            case "tap":
            case "hold":
                tap(rest, name.equals("hold"));
                break;
            case "back":
                top.onBackPressed();
                break;
            case "offline":
            case "online":
                AppDriver.network(name.equals("online"));
                break;
            case "stop-server":
                // The command stops the API server, so the app's later requests cannot reach it.
                AppDriver.server.server.stop(0);
                break;
            case "wait":
                // Lets queued work and network answers run for that many seconds; an argument that
                // is not a number throws and is reported.
                app.idle(Double.parseDouble(rest));
                break;
            default:
                // An unknown command prints this usage line instead of failing.
                System.out.println("commands: js METHOD ARG..., click ID, type ID TEXT, tap TEXT, hold TEXT, back, offline, online, stop-server, wait SECONDS");
        }
    }

    /** Calls the bridge method with that name that takes the most of the given words. */
    public static void call(Object bridge, String rest) throws Exception {
        String[] words = rest.split(" ", 2);
        // given counts the argument words after the method name; "open a b c" gives 3, and no
        // arguments give 0.
        int given = words.length > 1 ? words[1].split(" ").length : 0;
        Method best = null;
        for (Method m : bridge.getClass().getMethods()) {
            int n = m.getParameterCount();
            // Keeps the overload with the most parameters that does not exceed given. Among equal
            // counts the first one seen stays, so the choice follows getMethods' order.
            if (m.getName().equals(words[0]) && n <= given && (best == null || n > best.getParameterCount())) {
                best = m;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("no bridge method " + words[0]);
        }
        int n = best.getParameterCount();
        // The words are split into at most n pieces, so the last parameter takes the rest of the
        // line: with n = 2 and "a b c", it gets "b c". Every argument is a String.
        best.invoke(bridge, n == 0 ? new Object[0] : (Object[]) words[1].split(" ", n));
    }

    public static View byId(Activity top, String id) {
        // getIdentifier looks the id name up in the app's resources at run time and returns 0 for
        // an unknown name.
        return top.findViewById(top.getResources().getIdentifier(id, "id", top.getPackageName()));
    }

    /** Taps the item, button or view showing the text: in the open dialog first, else on the screen. */
    public void tap(String text, boolean hold) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Only an AlertDialog's item list is matched by item text; other dialogs go straight
            // to the view search below.
            ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : null;
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    // The view argument is null and the position doubles as the id, so the item
                    // listener has to act on the position alone.
                    list.performItemClick(null, i, i);
                    return;
                }
            }
            // If no list item matched, any view in the dialog that shows the text is pressed
            // instead.
            if (press(dialog.getWindow().getDecorView(), text, hold)) {
                return;
            }
        }
        // With no matching dialog, the top screen's views are searched; when nothing matches, only
        // a message is printed.
        if (!press(app.top().getWindow().getDecorView(), text, hold)) {
            System.out.println("nothing shows " + text);
        }
    }

    public static boolean press(View view, String text, boolean hold) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View target = view;
            // Climbs from the matching text view to the nearest ancestor that is clickable, or
            // long-clickable for hold; a row's label, for example, leads to the row. The climb
            // stops at the root if nothing qualifies.
            while (!(hold ? target.isLongClickable() : target.isClickable()) && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            if (hold) {
                target.performLongClick();
            } else {
                target.performClick();
            }
            return true;
        }
        // Searches depth-first in child order, and the first match is pressed.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (press(((ViewGroup) view).getChildAt(i), text, hold)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Idles, then prints what changed: the screen, toasts, dialogs, the page's answers, other apps' intents. */
    public void report(double seconds) throws Exception {
        app.idle(seconds);
        Activity top = app.top();
        // The screen's line is its class name plus its visible texts; it prints only when it
        // differs from the last line printed.
        String screen = top == null ? "(none)" : top.getClass().getSimpleName() + ": " + texts(top.getWindow().getDecorView());
        if (!screen.equals(lastScreen)) {
            System.out.println("screen " + screen);
            lastScreen = screen;
        }
        // If two toasts arrived since the last report, the loop runs once and prints only the
        // latest toast's text.
        for (; toasts < ShadowToast.shownToastCount(); toasts = ShadowToast.shownToastCount()) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Shown dialogs are kept in order, so each new one is printed by index exactly once.
        for (; dialogs < shown.size(); dialogs++) {
            Dialog dialog = shown.get(dialogs);
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        if (top instanceof WebActivity) {
            String script = shadowOf(((WebActivity) top).getMainWebView()).getLastEvaluatedJavascript();
            // A script equal to the last one printed is not repeated.
            if (script != null && !script.equals(lastScript)) {
                System.out.println("page gets: " + script);
                lastScript = script;
            }
        }
        String user = AppState.instance.userInfo == null ? null : AppState.instance.userInfo.userStringId;
        if (user != null && !user.equals(lastUser)) {
            System.out.println("user: " + user);
            lastUser = user;
        }
        for (; intents < app.otherIntents.size(); intents++) {
            Intent intent = app.otherIntents.get(intents);
            // A chooser wraps the real intent in EXTRA_INTENT. The wrapped intent's action is
            // added, and its text is printed when the outer intent has no data URI.
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("intent: " + intent.getAction() + " " + (inner != null ? inner.getAction() + " " : "")
                    + (intent.getData() != null ? intent.getData() : (inner != null ? inner : intent).getStringExtra(Intent.EXTRA_TEXT)));
        }
    }

    /** The visible texts under a view: [buttons], switches with on/off, fields as id=text, web views as their URL. */
    public static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        // Texts are joined with " | " in depth-first view order.
        return String.join(" | ", out);
    }

    public static void collect(View view, List<String> out) {
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The checks go from specific to general: CompoundButton extends Button, and EditText and
        // Button extend TextView, so switches and fields come before plain buttons and text. A
        // WebView is also a ViewGroup, so it is caught here and its children are not visited.
        if (view instanceof WebView) {
            out.add("web " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof EditText) {
            // The field shows its id's resource entry name; getResourceEntryName throws for a view
            // without a resource id.
            out.add(view.getResources().getResourceEntryName(view.getId()) + "=" + ((EditText) view).getText());
        } else if (view instanceof CompoundButton) {
            out.add(((CompoundButton) view).getText() + (((CompoundButton) view).isChecked() ? " (on)" : " (off)"));
        } else if (view instanceof Button) {
            out.add("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
