package app.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class UpdateClickListener implements DialogInterface.OnClickListener {

	public final UpdateChecker updateChecker;

	public UpdateClickListener(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + updateChecker.context.getPackageName()));
		updateChecker.context.startActivity(i1);
	}

}
