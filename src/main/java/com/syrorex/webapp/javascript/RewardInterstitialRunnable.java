/*
 * When run, shows a rewarded interstitial on the bridge's screen with the stored text; the cast
 * requires the module's context to be an AdActivity.
 */
package com.syrorex.webapp.javascript;

import app.screens.AdActivity;

public class RewardInterstitialRunnable implements Runnable {
    public final SwingJavaScriptModule module;
    public final String text;

    public RewardInterstitialRunnable(SwingJavaScriptModule module, String text) {
        this.module = module;
        this.text = text;
    }

    @Override
    public void run() {
        ((AdActivity) this.module.context).showRewardInterstitial(this.text);
    }
}
