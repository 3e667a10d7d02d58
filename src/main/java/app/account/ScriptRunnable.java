/*
 * Runs a JavaScript string in the activity's main WebView. WebView calls belong on the UI thread,
 * and handleLinkUrl posts this with runOnUiThread. The null callback discards the script's result.
 */
package app.account;

import app.network.core.config.AppState;

public class ScriptRunnable implements Runnable {
    public final String script;

    public ScriptRunnable(String script) {
        this.script = script;
    }

    @Override
    public void run() {
        AppState.instance.activity.getMainWebView().evaluateJavascript(script, null);
    }
}
