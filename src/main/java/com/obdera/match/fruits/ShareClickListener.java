/*
 * Sends the rate dialog's msg as plain text through the system share chooser, then dismisses the
 * dialog; it is started from the dialog's context.
 */
package com.obdera.match.fruits;

import android.content.Intent;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final RateDialog dialog;
	ShareClickListener(RateDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, dialog.msg);
		dialog.mContext.startActivity(Intent.createChooser(intent, "Share"));
		dialog.dismiss();
	}
}
