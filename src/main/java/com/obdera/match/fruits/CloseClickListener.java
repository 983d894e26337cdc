package com.obdera.match.fruits;

import android.view.View;

/**
 * Click handler that closes the rate dialog it was built with.
 */
class CloseClickListener implements View.OnClickListener {
	final RateDialog dialog;
	CloseClickListener(RateDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
