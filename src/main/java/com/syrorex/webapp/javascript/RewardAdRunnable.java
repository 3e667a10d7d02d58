/*
 * When run, shows reward ads on the bridge's screen with the stored text; the module's context
 * must be an AdActivity.
 */
package com.syrorex.webapp.javascript;

import app.screens.AdActivity;

public class RewardAdRunnable implements Runnable {
    public final SwingJavaScriptModule module;
    public final String text;

    public RewardAdRunnable(SwingJavaScriptModule module, String text) {
        this.module = module;
        this.text = text;
    }

    @Override
    public void run() {
        ((AdActivity) this.module.context).showRewardAds(this.text);
    }
}
