package com.obdera.match.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.obdera.match.fruits.FruitMatchingActivity;
import com.obdera.match.fruits.MysurfaceView;

/**
 * Shows Classic or Adventure, one at a time. It gets every touch event, so a swipe (DOWN, then UP
 * far to the side) switches the mode as the arrows do. An UP with no DOWN on this screen, such as
 * the menu's Play tap, is ignored.
 */
public class GameMode {
	private Bitmap classical, adventure, left, right;
	private Rect modeRect, leftRect, rightRect;
	private int mode;
	private float offset, downX;
	private boolean pressed;

	public GameMode(Bitmap classical, Bitmap adventure, Bitmap left, Bitmap right) {
		this.classical = classical;
		this.adventure = adventure;
		this.left = left;
		this.right = right;
		float w = FruitMatchingActivity.width, y = FruitMatchingActivity.height*2/5;
		modeRect = MysurfaceView.rect(w/4, y, w/2, w/5);
		leftRect = MysurfaceView.rect(w/20, y, w/8, w/6);
		rightRect = MysurfaceView.rect(w*33/40, y, w/8, w/6);
	}

	private void turn(float from) {
		mode = 1 - mode;
		offset = from;
	}

	/**
	 * The shown mode slides in from the side it came from.
	 */
	public void logic() {
		offset = Math.abs(offset) < 2 ? 0 : offset*2/3;
	}

	public void drawme(Canvas canvas, Paint paint) {
		Rect r = new Rect(modeRect);
		r.offset((int)offset, 0);
		canvas.drawBitmap(mode == 0 ? classical : adventure, null, r, paint);
		canvas.drawBitmap(left, null, leftRect, paint);
		canvas.drawBitmap(right, null, rightRect, paint);
	}

	public void ontouchEvent(MotionEvent event) {
		int x = (int)event.getX(), y = (int)event.getY();
		float w = FruitMatchingActivity.width;
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			downX = x;
			pressed = true;
		}else if(event.getAction() == MotionEvent.ACTION_UP && pressed){
			pressed = false;
			if(Math.abs(x - downX) > w/8)
				turn(x < downX ? w : -w);
			else if(leftRect.contains(x, y))
				turn(-w);
			else if(rightRect.contains(x, y))
				turn(w);
			else if(modeRect.contains(x, y))
				MysurfaceView.gameState = mode == 0 ? 210 : 220;
		}
	}
}
