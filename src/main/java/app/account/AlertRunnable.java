/*
 * Shows a one-button, non-cancellable alert with the given title and message on AppState's
 * activity. It must run on the UI thread, which handleLinkUrl arranges with runOnUiThread.
 */
package app.account;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.network.core.config.AppState;

import com.syrorex.webapp.R;

public class AlertRunnable implements Runnable {
    public final String title;
    public final String message;

    public AlertRunnable(String title, String message) {
        this.title = title;
        this.message  = message;
    }

    @Override
    public void run() {
        // Any exception while building or showing the dialog is swallowed, so the posted task
        // cannot throw on the UI thread.
        try {
            AlertDialog.Builder ald = new AlertDialog.Builder(AppState.instance.activity);
            ald.setCancelable(false);
            ald.setTitle(title);
            ald.setMessage(message);
            // The button label comes from the app's confirm string. The click listener is empty,
            // and AlertDialog closes itself on the click.
            ald.setPositiveButton(AppState.instance.activity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alertDialog = ald.create();
            alertDialog.show();
        } catch (Exception e) {
        }
    }
}
