package com.obdera.match.fruits;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The manifest's theme makes it full screen with no title. The screen size is set before
 * setContentView, because MysurfaceView's constructor reads it.
 */
public class FruitMatchingActivity extends Activity {
	public static FruitMatchingActivity instance;
	public static float width, height, scaleX;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		scaleX = width/240;
		instance = this;
		setContentView(R.layout.main);
		((MysurfaceView) findViewById(R.id.surface)).setHandler(new BackHandler(this));
	}

	public void backDialog() {
		new AlertDialog.Builder(this).setMessage("Exit the game?")
				.setPositiveButton("Exit", new ExitListener(this))
				.setNegativeButton("Cancel", new DismissListener(this)).show();
	}
}
