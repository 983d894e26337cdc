package com.obdera.match.fruits;

import android.content.DialogInterface;

/**
 * Dialog button handler that only closes the dialog, so the activity keeps running.
 */
class DismissListener implements DialogInterface.OnClickListener {
	final FruitMatchingActivity activity;
	DismissListener(FruitMatchingActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int id) {
		// Just dismiss the dialog
		dialog.dismiss();
	}
}
