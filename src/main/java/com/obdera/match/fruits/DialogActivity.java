/*
 * Builds a gallery of nine pictures and wires its click and selection events to
 * PictureClickListener and PictureSelectedListener, both given this activity. Each picture is a
 * one-entry map whose "image" key holds a drawable id, and SimpleAdapter binds it into the image
 * view of dialog_item.
 */
package com.obdera.match.fruits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Gallery;
import android.widget.SimpleAdapter;

/**
 * Shows the pictures ad_0 to ad_8 of more games; PictureClickListener opens their pages.
 */
public class DialogActivity extends Activity {
	int pictureIndex;
	List<Map<String, Integer>> mLibraryList = new ArrayList<Map<String, Integer>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		// The ids are taken as ad_0 plus 0 to 8, so the nine drawables need consecutive resource
		// ids.
		for(int i=0; i<9; i++)
			mLibraryList.add(Collections.singletonMap("image", R.drawable.ad_0+i));
		Gallery gallery = findViewById(R.id.gallery);
		gallery.setAdapter(new SimpleAdapter(this, mLibraryList, R.layout.dialog_item, new String[]{"image"}, new int[]{R.id.image}));
		gallery.setOnItemClickListener(new PictureClickListener(this));
		gallery.setOnItemSelectedListener(new PictureSelectedListener(this));
	}
}
