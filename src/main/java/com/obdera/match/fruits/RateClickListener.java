/*
 * Rate button handler that opens the store listing for this app's own package through a market:
 * URI, then closes the dialog.
 */
package com.obdera.match.fruits;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateClickListener implements View.OnClickListener {
	final RateDialog dialog;
	RateClickListener(RateDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {

		try {
			Uri uri = Uri.parse("market://details?id="
					+ dialog.getContext().getPackageName());
			dialog.mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
		}
		dialog.dismiss();
	}
}
