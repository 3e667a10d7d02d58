/*
 * Carries a URL to HandleIntent on AppState's activity. handleLinkUrl posts it for
 * function=app_page links.
 */
package app.account;

import app.network.core.config.AppState;

public class AppPageRunnable implements Runnable {
    public final String url;

    public AppPageRunnable(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        AppState.instance.activity.HandleIntent(url);
    }
}
