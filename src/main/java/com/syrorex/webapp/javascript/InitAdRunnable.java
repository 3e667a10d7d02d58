/*
 * When run, shows the initial ad on the bridge's screen with the stored text; the module's context
 * must be an AdActivity.
 */
package com.syrorex.webapp.javascript;

import app.screens.AdActivity;

public class InitAdRunnable implements Runnable {
    public final SwingJavaScriptModule module;
    public final String text;

    public InitAdRunnable(SwingJavaScriptModule module, String text) {
        this.module = module;
        this.text = text;
    }

    @Override
    public void run() {
        ((AdActivity) this.module.context).showInitAd(this.text);
    }
}
