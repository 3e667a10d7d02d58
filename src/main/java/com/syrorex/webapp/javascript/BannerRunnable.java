/*
 * When run, shows a banner on the bridge's screen, passing the stored text unchanged; the module's
 * context must be an AdActivity.
 */
package com.syrorex.webapp.javascript;

import app.screens.AdActivity;

public class BannerRunnable implements Runnable {
    public final SwingJavaScriptModule module;
    public final String text;

    public BannerRunnable(SwingJavaScriptModule module, String text) {
        this.module = module;
        this.text = text;
    }

    @Override
    public void run() {
        ((AdActivity) this.module.context).showBanner(this.text);
    }
}
