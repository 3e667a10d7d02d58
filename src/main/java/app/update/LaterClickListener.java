/*
 * Handler for the update dialog's later button. The dialog closes and nothing else happens.
 */
package app.update;

import android.content.DialogInterface;

public class LaterClickListener implements DialogInterface.OnClickListener {

	public LaterClickListener(UpdateChecker updateChecker) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
