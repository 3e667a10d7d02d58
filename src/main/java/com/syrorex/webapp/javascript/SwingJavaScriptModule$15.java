package com.syrorex.webapp.javascript;

import app.screens.AdActivity;

public class SwingJavaScriptModule$15 implements Runnable {
    public final SwingJavaScriptModule module;
    public final String text;

    public SwingJavaScriptModule$15(SwingJavaScriptModule module, String text) {
        this.module = module;
        this.text = text;
    }

    @Override
    public void run() {
        ((AdActivity) this.module.context).showRewardInterstitial(this.text);
    }
}
