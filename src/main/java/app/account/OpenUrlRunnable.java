/*
 * Carries a URL to HandleIntent on AppState's activity. handleLinkUrl posts it for ordinary links,
 * including ones with #target fragments.
 */
package app.account;

import app.network.core.config.AppState;

public class OpenUrlRunnable implements Runnable {
    public final String url;

    public OpenUrlRunnable(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        AppState.instance.activity.HandleIntent(url);
    }
}
