package com.obdera.match.fruits;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the dialog and then ends the app's screen by finishing the
 * activity held in FruitMatchingActivity.instance.
 */
class ExitListener implements DialogInterface.OnClickListener {
	final FruitMatchingActivity activity;
	ExitListener(FruitMatchingActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int id) {
		// Dismiss the dialog and close the activity
		dialog.dismiss();
		FruitMatchingActivity.instance.finish();
	}
}
