/*
 * Item-click handler for the activity's picture list. It records the clicked position in
 * pictureIndex and, for positions that have a fixed store listing, opens that listing through a
 * market: URI with ACTION_VIEW. Positions with no listing only update the index.
 */
package com.obdera.match.fruits;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class PictureClickListener implements AdapterView.OnItemClickListener {
	final DialogActivity activity;
	PictureClickListener(DialogActivity activity) {
		this.activity = activity;
	}
	public void onItemClick (AdapterView<?> parent,
		View view, int position, long id){

		// Set before the range check, so the index changes even when no listing opens.
		activity.pictureIndex = position;

		// Positions at or past mLibraryList.size() open nothing.
		// startActivity throws when nothing handles market: URIs. That is ignored.
		try {
			// The size check comes first, so a position that has a listing still opens nothing
			// when the list is shorter than it.
			if(position < activity.mLibraryList.size()){
				// Each check compares the same position, so at most one listing opens per click.
				if (position == 0) {
					Log.i("TT", "position == 0");
					Uri uri = Uri.parse("market://details?id="
							+ "com.example.puzzle.drop");
					activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}

				if (position == 1) {
					Log.i("TT", "position == 1");
					Uri uri = Uri.parse("market://details?id="
							+ "com.example.puzzle.link");
					activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}

				if (position == 2) {
					Log.i("TT", "position == 2");
					Uri uri = Uri.parse("market://details?id="
							+ "com.example.pets.labrador");
					activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}

				if (position == 4) {
					Uri uri = Uri.parse("market://details?id="
							+ "com.example.pets.basset");
					activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}

				if (position == 5) {
					Uri uri = Uri.parse("market://details?id="
							+ "com.example.pets.chihuahua");
					activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}

				if (position == 6) {
					Uri uri = Uri.parse("market://details?id="
							+ "com.example.pets.cat");
					activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}

				if (position == 7) {
					Uri uri = Uri.parse("market://details?id="
							+ "com.example.pets.bear");
					activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}

				if (position == 8) {
					Uri uri = Uri.parse("market://details?id="
							+ "com.example.pets.basset");
					activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}

				if (position == 9) {
					Uri uri = Uri.parse("market://details?id="
							+ "com.example.pets.seal");
					activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
			}
		} catch (ActivityNotFoundException e) {
		}

	}
}
