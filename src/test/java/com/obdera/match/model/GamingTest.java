/*
 * Tests Gaming's rules through real taps: setup goes Play, Classic, first stage, and each case
 * then rewrites the board directly for a known layout. Points follow Gaming's layout, with p the
 * tile size and the board starting 2p down. Timing checks sleep on the real 100 ms timer, and
 * sound checks reach the SoundPool shadow by reflection through SoundPlayer.
 */
package com.obdera.match.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.view.KeyEvent;

import com.obdera.match.fruits.FruitMatchingActivity;
import com.obdera.match.fruits.MysurfaceView;
import com.obdera.match.fruits.R;
import com.obdera.match.fruits.Start;

@RunWith(RobolectricTestRunner.class)
public class GamingTest {
	MysurfaceView view;
	Gaming gaming;
	float w, h, p;

	// Play, Classic, stage 1.
	@Before
	public void play() {
		view = Start.start();
		w = FruitMatchingActivity.width;
		h = FruitMatchingActivity.height;
		p = MysurfaceView.tile_size;
		Start.tap(view, w/2, h*3/10 + w/6);
		Start.tap(view, w/2, h*2/5 + w/10);
		Start.tap(view, w*3/16, h/4 + w/8);
		gaming = ReflectionHelpers.getField(view, "gaming");
	}

	@After
	public void stop() {
		view.surfaceDestroyed(view.getHolder());
	}

	// (3 * row + column) % 7 has no line; then (row, column, kind) triples.
	void board(int... cells) {
		for(int r=0; r<8; r++)
			for(int c=0; c<8; c++)
				gaming.board[r][c] = (3*r + c) % 7;
		for(int i=0; i<cells.length; i+=3)
			gaming.board[cells[i]][cells[i+1]] = cells[i+2];
	}

	void tile(int r, int c) {
		// Middle of tile (r, c); y adds 2p for the board's top.
		Start.tap(view, c*p + p/2, 2*p + r*p + p/2);
	}

	// (4, 0), (4, 1) and (5, 2) are kind 5: (5, 2) swapped up makes a line of three.
	void match(int... cells) {
		board(cells);
		// Row 4 holds 5 at columns 0 and 1, and (4,2) holds 0; swapping (5,2) up puts a third 5 at
		// (4,2).
		gaming.board[4][1] = gaming.board[5][2] = 5;
		tile(5, 2);
		tile(4, 2);
	}

	void prop(int i) {
		// Prop i's rect starts at p/4 + 5ip/4 across and 41p/4 down and is p square, so adding p/2
		// gives its middle.
		Start.tap(view, p*3/4 + i*p*5/4, p*43/4);
	}

	// Dialog buttons: 0 left (Next, Retry), 1 OK, 2 right (Back).
	void dialog(int i) {
		// 3w/10, w/2 and 7w/10 are the middles of leftRect, okRect and rightRect; w*3/50 is half
		// their height.
		Start.tap(view, w*(3 + 2*i)/10, h/4 + w/2 + p/4 + w*3/50);
	}

	void pauseMenu(int i) {
		// Pause item i starts at h/4 + i(w/6 + p/4) and is w/6 tall.
		Start.tap(view, w/2, h/4 + i*(w/6 + p/4) + w/12);
	}

	ShadowSoundPool sounds() {
		return shadowOf((SoundPool) ReflectionHelpers.getField(ReflectionHelpers.getField(view, "soundPlayer"), "soundPool"));
	}

	void assertClockStopped() throws InterruptedException {
		// Waits past one tick first, then expects no change over three more.
		Thread.sleep(150);
		float time = Gaming.time_used;
		Thread.sleep(300);
		assertEquals(time, Gaming.time_used, 0);
	}

	@Test
	public void swapMakingLineClearsAndTilesFall() {
		// Tapping (5,2) after (0,7) is not next to it, so it only moves the selection.
		tile(0, 7);
		match();
		assertTrue(gaming.score >= 3);
		// Once row 4's first three tiles clear, (3,0) falls to (4,0), and (3*3 + 0) % 7 is 2.
		assertEquals(2, gaming.board[4][0]);
		assertTrue(sounds().wasResourcePlayed(R.raw.boom));
	}

	@Test
	public void swapMakingNoLineIsUndone() {
		board();
		// (0,0) and (0,1) hold 0 and 1; the swap makes no line, so both go back.
		tile(0, 0);
		tile(0, 1);
		assertEquals(0, gaming.board[0][0]);
		assertEquals(1, gaming.board[0][1]);
		assertEquals(0, gaming.score);
	}

	@Test
	public void fallingTilesClearInTurn() {
		// After the first clear, the 0s from (3,1) and (3,2) fall next to the 0 at (4,3), a second
		// line, so the score reaches 6 or more.
		match(3, 1, 0, 3, 2, 0, 4, 3, 0);
		assertTrue(gaming.score >= 6);
	}

	@Test
	public void soundEffectsOnlyWhileSoundIsOn() {
		GameMenu.isMusic = false;
		match();
		assertFalse(sounds().wasResourcePlayed(R.raw.boom));
	}

	@Test
	public void reachingTargetWinsAndTimeUpLoses() {
		// Level 0's target is 30, so 29 plus three cleared tiles wins.
		gaming.score = 29;
		match();
		assertEquals(103, Gaming.gamestate);
		assertEquals(1, FruitMatchingActivity.instance.getSharedPreferences("myshare", 0).getInt("guan_max_nomal", 0));
		dialog(0);
		assertEquals(101, Gaming.gamestate);
		assertEquals(1, MysurfaceView.guan_max);
		assertEquals(0, gaming.score);
		// A full clock; logic then marks the loss.
		Gaming.time_used = 1;
		view.logic();
		assertEquals(104, Gaming.gamestate);
		assertTrue(sounds().wasResourcePlayed(R.raw.lose));
		dialog(0);
		assertEquals(101, Gaming.gamestate);
		Gaming.time_used = 1;
		view.logic();
		// Back from the lost dialog leads to level select, 21 times 10.
		dialog(2);
		assertEquals(210, MysurfaceView.gameState);
	}

	@Test
	public void lastLevelWonIsAllClear() {
		MysurfaceView.guan_max = 8;
		// Level 8's target is 110; 107 plus three reaches it, and as the last level it gives 105.
		gaming.score = 107;
		match();
		assertEquals(105, Gaming.gamestate);
		dialog(1);
		assertEquals(210, MysurfaceView.gameState);
	}

	@Test
	public void onlyInfiniteModeGivesTimeBack() {
		// Classic gives no time back; in infinite mode (22) each cleared tile takes 0.01 off, so
		// three take 0.5 to 0.47.
		Gaming.time_used = 0.5f;
		match();
		assertTrue(Gaming.time_used >= 0.5f);
		MysurfaceView.gameState = 22;
		Gaming.time_used = 0.5f;
		match();
		assertTrue(Gaming.time_used < 0.49f);
	}

	@Test
	public void pauseStopsClock() throws Exception {
		// The clock starts at the stage tap; 300 ms is about three ticks.
		Thread.sleep(300);
		assertTrue(Gaming.time_used > 0);
		// Middle of the pause button, a p square at the top right.
		Start.tap(view, w - p/2, p/2);
		assertEquals(102, Gaming.gamestate);
		assertClockStopped();
		pauseMenu(2);
		assertFalse(GameMenu.isMusic);
		pauseMenu(1);
		assertEquals(101, Gaming.gamestate);
		assertEquals(0, Gaming.time_used, 0.01);
		Start.tap(view, w - p/2, p/2);
		pauseMenu(0);
		assertEquals(101, Gaming.gamestate);
	}

	@Test
	public void propsWorkWhileTheyLast() {
		// Level 8's target of 110 keeps these clears from ending the level.
		MysurfaceView.guan_max = 8;
		board();
		prop(0);
		// The bomb clears the 3 x 3 block around (4,4), nine tiles; the row prop then clears all
		// eight of row 7.
		tile(4, 4);
		assertEquals(2, Gaming.props_left[0]);
		assertTrue(gaming.score >= 9);
		int score = gaming.score;
		prop(1);
		tile(7, 0);
		assertEquals(2, Gaming.props_left[1]);
		assertTrue(gaming.score >= score + 8);
		Gaming.time_used = 0.5f;
		prop(3);
		assertTrue(Gaming.time_used < 0.1f);
		String dealt = Arrays.deepToString(gaming.board);
		Gaming.props_left[2] = 0;
		// With none left, the tap on the prop still returns before any tile is touched, so the
		// board stays.
		prop(2);
		assertEquals(dealt, Arrays.deepToString(gaming.board));
		Gaming.props_left[2] = 1;
		prop(2);
		assertEquals(0, Gaming.props_left[2]);
		assertNotEquals(dealt, Arrays.deepToString(gaming.board));
	}

	@Test
	public void backStopsClockAndLeavingResumes() throws Exception {
		// One bomb is used, so the resume must show two left.
		prop(0);
		Gaming.time_used = 0.25f;
		Start.tap(view, w - p/2, p/2);
		// Ending and recreating the surface while paused must bring back the play screen, pause
		// state, props and time.
		view.surfaceDestroyed(view.getHolder());
		view.surfaceCreated(view.getHolder());
		assertEquals(21, MysurfaceView.gameState);
		assertEquals(102, Gaming.gamestate);
		assertEquals(2, Gaming.props_left[0]);
		assertEquals(0.25f, Gaming.time_used, 0);
		pauseMenu(0);
		// Back during play leads to level select and stops the clock.
		view.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(210, MysurfaceView.gameState);
		assertClockStopped();
	}

	@Test
	public void everyStateDraws() {
		match();
		Canvas canvas = new Canvas(Bitmap.createBitmap((int)w, (int)h, Bitmap.Config.ARGB_8888));
		// Draws each gamestate from 101 to 105 once; the test passes if no draw throws.
		for(int state=101; state<=105; state++){
			Gaming.gamestate = state;
			gaming.drawme(canvas, new Paint());
		}
	}
}
