package com.obdera.match.fruits;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps pictureIndex in step with the selection on the same adapter view. When nothing is selected
 * the last index stays.
 */
class PictureSelectedListener implements AdapterView.OnItemSelectedListener {
	final DialogActivity activity;
	PictureSelectedListener(DialogActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Remember the selected picture
		activity.pictureIndex = position;

	}

	public void onNothingSelected(AdapterView<?> parent) { /* do nothing */
	}
}
