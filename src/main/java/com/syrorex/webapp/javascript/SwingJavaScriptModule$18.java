package com.syrorex.webapp.javascript;

import app.screens.AdActivity;

public class SwingJavaScriptModule$18 implements Runnable {
    public final SwingJavaScriptModule module;
    public final String text;

    public SwingJavaScriptModule$18(SwingJavaScriptModule module, String text) {
        this.module = module;
        this.text = text;
    }

    @Override
    public void run() {
        ((AdActivity) this.module.context).showBanner(this.text);
    }
}
