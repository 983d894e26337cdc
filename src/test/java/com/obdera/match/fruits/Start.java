package com.obdera.match.fruits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.view.MotionEvent;

/**
 * The game's start here, with Robolectric as the Android host: it starts FruitMatchingActivity
 * through its lifecycle, creates the surface as the window would, lets the frame loop run, prints
 * the screen reached and ends the surface. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * The host's part: media info for MediaPlayer, the activity's lifecycle and the surface.
	 */
	public static MysurfaceView start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		FruitMatchingActivity activity = Robolectric.buildActivity(FruitMatchingActivity.class).setup().get();
		MysurfaceView view = activity.findViewById(R.id.surface);
		view.surfaceCreated(view.getHolder());
		return view;
	}

	public static void touch(MysurfaceView view, int action, float x, float y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	public static void tap(MysurfaceView view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void run() throws Exception {
		MysurfaceView view = start();
		Thread.sleep(500);
		System.out.println("gameState " + MysurfaceView.gameState);
		view.surfaceDestroyed(view.getHolder());
	}
}
