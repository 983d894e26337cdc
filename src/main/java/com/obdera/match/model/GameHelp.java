package com.obdera.match.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.obdera.match.fruits.FruitMatchingActivity;
import com.obdera.match.fruits.MysurfaceView;

/**
 * The help page over the whole screen; a tap returns to the menu.
 */
public class GameHelp {
	private Bitmap help;

	public GameHelp(Bitmap help) {
		this.help = help;
	}

	public void drawme(Canvas canvas, Paint paint) {
		canvas.drawBitmap(help, null, MysurfaceView.rect(0, 0, FruitMatchingActivity.width, FruitMatchingActivity.height), paint);
	}

	public void ontouchEvent(MotionEvent event) {
		MysurfaceView.gameState = 1;
	}
}
