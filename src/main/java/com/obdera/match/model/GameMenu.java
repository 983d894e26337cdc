/*
 * Lays out the menu from the screen size kept in FruitMatchingActivity, draws it each frame and
 * turns a tap into a new MysurfaceView.gameState (4 mode select, 5 help), a started activity, a
 * rate dialog or a sound toggle. The static isMusic flag is shared: switchMusic flips and saves
 * it, logic keeps the player in step with it every frame, and SoundPlayer and Gaming read it.
 */
package com.obdera.match.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.obdera.match.fruits.DialogActivity;
import com.obdera.match.fruits.FruitMatchingActivity;
import com.obdera.match.fruits.MysurfaceView;
import com.obdera.match.fruits.RateDialog;

/**
 * The menu: the logo, Play, then Help, More, Sound and Rate in one column.
 */
public class GameMenu {
	public static boolean isMusic = true;
	private Context context;
	private Bitmap logo, play, about, liuyan, sound, no, rate;
	private MediaPlayer mediaPlayer;
	private SharedPreferences pre;
	private Rect logoRect, playRect;
	/**
	 * Help, More, Sound and Rate, top to bottom.
	 */
	private Rect[] buttons = new Rect[4];

	public GameMenu(Context context, Bitmap bg, Bitmap logo, Bitmap play, Bitmap about, Bitmap liuyan,
			Bitmap sound, Bitmap no, MediaPlayer mediaPlayer, SharedPreferences pre, Bitmap rate) {
		this.context = context;
		this.logo = logo;
		this.play = play;
		this.about = about;
		this.liuyan = liuyan;
		this.sound = sound;
		this.no = no;
		this.mediaPlayer = mediaPlayer;
		this.pre = pre;
		this.rate = rate;
		float w = FruitMatchingActivity.width, h = FruitMatchingActivity.height;
		logoRect = MysurfaceView.rect(w/10, h/20, w*4/5, w*4/15);
		playRect = MysurfaceView.rect(w/3, h*3/10, w/3, w/3);
		// Each button is half the width and 8% of the height tall, with tops 10% apart from 58%:
		// Help spans 58% to 66%, Rate 88% to 96%.
		for(int i=0; i<buttons.length; i++)
			buttons[i] = MysurfaceView.rect(w/4, h*(58+10*i)/100, w/2, h*8/100);
	}

	/**
	 * Flips the sound, plays or pauses the music to match and stores "isMusic".
	 */
	public static void switchMusic(MediaPlayer mediaPlayer, SharedPreferences.Editor editor) {
		isMusic = !isMusic;
		music(mediaPlayer);
		// commit writes the preference at once, so the choice survives a new activity and view.
		editor.putBoolean("isMusic", isMusic).commit();
	}

	private static void music(MediaPlayer mediaPlayer) {
		if(isMusic)
			mediaPlayer.start();
		else
			mediaPlayer.pause();
	}

	public void logic() {
		// Comparing first means start or pause is only called when the player and the flag
		// disagree, not on every frame.
		if(isMusic != mediaPlayer.isPlaying())
			music(mediaPlayer);
	}

	public void drawme(Canvas canvas, Paint paint) {
		canvas.drawBitmap(logo, null, logoRect, paint);
		canvas.drawBitmap(play, null, playRect, paint);
		canvas.drawBitmap(about, null, buttons[0], paint);
		canvas.drawBitmap(liuyan, null, buttons[1], paint);
		canvas.drawBitmap(isMusic ? sound : no, null, buttons[2], paint);
		canvas.drawBitmap(rate, null, buttons[3], paint);
	}

	public void ontouchEvent(MotionEvent event) {
		int x = (int)event.getX(), y = (int)event.getY();
		// Rects are tried in order and the first hit wins; a tap outside all of them does nothing.
		if(playRect.contains(x, y))
			MysurfaceView.gameState = 4;
		else if(buttons[0].contains(x, y))
			MysurfaceView.gameState = 5;
		else if(buttons[1].contains(x, y))
			context.startActivity(new Intent(context, DialogActivity.class));
		else if(buttons[2].contains(x, y))
			switchMusic(mediaPlayer, pre.edit());
		else if(buttons[3].contains(x, y))
			new RateDialog(context).show();
	}
}
