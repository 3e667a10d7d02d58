package com.syrorex.webapp.javascript;

import app.screens.AdActivity;

public class SwingJavaScriptModule$19 implements Runnable {
    public final SwingJavaScriptModule module;

    public SwingJavaScriptModule$19(SwingJavaScriptModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        ((AdActivity) this.module.context).closeBanner();
    }
}
