/*
 * When run, closes the banner on the bridge's screen; the cast fails unless the module's context
 * is an AdActivity.
 */
package com.syrorex.webapp.javascript;

import app.screens.AdActivity;

public class CloseBannerRunnable implements Runnable {
    public final SwingJavaScriptModule module;

    public CloseBannerRunnable(SwingJavaScriptModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        ((AdActivity) this.module.context).closeBanner();
    }
}
