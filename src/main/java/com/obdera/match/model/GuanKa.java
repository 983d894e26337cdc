/*
 * Draws nine level tiles and starts a level on a tap on an open one. A tile is open when its index
 * is at most the level reached in the mode named by MysurfaceView.gameState, so tile 0 is open
 * even before any level is won. Starting sets the level, puts Gaming into play with fresh data and
 * a running clock, then drops gameState to the play screen.
 */
package com.obdera.match.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.obdera.match.fruits.FruitMatchingActivity;
import com.obdera.match.fruits.MysurfaceView;

/**
 * Level select: nine stages in a 3 x 3 grid. Stage i is open up to the level reached in the
 * mode, 210 normal or 220 infinite.
 */
public class GuanKa {
	private Bitmap stageLocked;
	private Bitmap[] stage_num;
	private Gaming gaming;

	public GuanKa(Bitmap stageLocked, Bitmap[] stage_num, Gaming gaming) {
		this.stageLocked = stageLocked;
		this.stage_num = stage_num;
		this.gaming = gaming;
	}

	private Rect stage(int i) {
		float s = FruitMatchingActivity.width/4;
		// With s a quarter of the width, columns start at s/4, 3s/2 and 11s/4 with gaps of s/4; on
		// a 480 wide screen s is 120 and the columns start at 30, 180 and 330.
		return MysurfaceView.rect(s/4 + i%3*s*5/4, FruitMatchingActivity.height/4 + i/3*s*5/4, s, s);
	}

	private boolean open(int i) {
		return i <= (MysurfaceView.gameState == 220 ? MysurfaceView.guan_max_infinite : MysurfaceView.guan_max_nomal);
	}

	public void logic() {
	}

	public void drawme(Canvas canvas, Paint paint) {
		for(int i=0; i<9; i++)
			canvas.drawBitmap(open(i) ? stage_num[i] : stageLocked, null, stage(i), paint);
	}

	public void ontouchEvent(MotionEvent event) {
		for(int i=0; i<9; i++)
			if(open(i) && stage(i).contains((int)event.getX(), (int)event.getY())){
				MysurfaceView.guan_max = i;
				// Set before initData, which leaves gamestate as it is.
				Gaming.gamestate = 101;
				gaming.initData();
				gaming.startTimer();
				MysurfaceView.gameState = MysurfaceView.gameState/10; // 210 -> 21, 220 -> 22
				return;
			}
	}
}
