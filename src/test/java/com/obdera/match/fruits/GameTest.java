/*
 * Drives the whole app through Robolectric: each test starts FruitMatchingActivity and its surface
 * through Start, taps points worked out from the same fractions of width and height that the
 * screens use for their rects, and checks MysurfaceView.gameState, GameMenu.isMusic, recorded
 * intents and dialogs. Named helpers stand for the taps, and back sends the back key and then
 * idles the main looper so its effect is complete before the next step.
 */
package com.obdera.match.fruits;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.obdera.match.model.GameMenu;
import com.obdera.match.model.Gaming;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	MysurfaceView view;
	FruitMatchingActivity activity;
	float w, h;

	@Before
	public void start() {
		view = Start.start();
		activity = FruitMatchingActivity.instance;
		w = FruitMatchingActivity.width;
		h = FruitMatchingActivity.height;
	}

	@After
	public void stop() {
		view.surfaceDestroyed(view.getHolder());
	}

	void play() {
		// playRect starts at 3/10 of the height and is w/3 tall, so its middle lies w/6 lower.
		Start.tap(view, w/2, h*3/10 + w/6);
	}

	// The menu's column: 0 Help, 1 More, 2 Sound, 3 Rate.
	void menu(int i) {
		// Button i spans (58 + 10i)% to (66 + 10i)% of the height, so 62% hits Help and 72% hits
		// More.
		Start.tap(view, w/2, h*(62 + 10*i)/100);
	}

	void back() {
		view.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The mode shown, then the right arrow.
	void mode() {
		// Middle of modeRect, which starts at 2/5 of the height and is w/5 tall.
		Start.tap(view, w/2, h*2/5 + w/10);
	}

	void right() {
		// Inside rightRect, which spans 33w/40 to 38w/40 across and w/6 down from 2/5 of the
		// height.
		Start.tap(view, w*9/10, h*2/5 + w/12);
	}

	void stage(int i) {
		// With s = w/4, stage i starts at w/16 + (i%3)*5w/16 across and is w/4 wide, so 3w/16 is
		// its middle; the same holds down from h/4.
		Start.tap(view, w*3/16 + i%3*w*5/16, h/4 + w/8 + i/3*w*5/16);
	}

	MediaPlayer music() {
		// MysurfaceView's private player, read by reflection.
		return ReflectionHelpers.getField(view, "mediaPlayer");
	}

	void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsOnMenuWithMusic() {
		assertEquals(1, MysurfaceView.gameState);
		assertTrue(music().isPlaying());
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		play();
		assertEquals(4, MysurfaceView.gameState);
		back();
		menu(0);
		assertEquals(5, MysurfaceView.gameState);
		back();
		menu(1);
		// More starts DialogActivity instead of changing gameState; the shadow records the intent
		// rather than starting it.
		assertEquals(DialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		menu(3);
		assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void helpTapReturnsToMenu() {
		menu(0);
		Start.tap(view, w/2, h/2);
		assertEquals(1, MysurfaceView.gameState);
	}

	@Test
	public void soundButtonIsRemembered() {
		menu(2);
		assertFalse(GameMenu.isMusic);
		assertFalse(music().isPlaying());
		// Stopping and starting builds a new activity and view, so the flag and player being off
		// again shows the saved preference was read.
		stop();
		start();
		assertFalse(GameMenu.isMusic);
		assertFalse(music().isPlaying());
	}

	@Test
	public void backOnMenuAsksToLeave() {
		back();
		// Cancel leaves the activity running on the menu; Exit finishes it.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		assertEquals(1, MysurfaceView.gameState);
		back();
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateOpensMarketAndClose() {
		menu(3);
		RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.RATE_BUTTON).performClick();
		assertEquals("market://details?id=com.obdera.match.fruits", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());
		menu(3);
		dialog = (RateDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.CLOSE_BUTTON).performClick();
		assertFalse(dialog.isShowing());
		// Close starts nothing, so the shadow's queue of started activities is empty.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareSendsMessage() {
		menu(3);
		RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.SHARE_BUTTON).performClick();
		// createChooser wraps the send intent in EXTRA_INTENT, so the test unwraps it.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(dialog.msg, send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(dialog.msg.contains("Fruit Matching") && dialog.msg.contains("com.obdera.match.fruits"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void moreGamesOpenPages() {
		menu(1);
		// Builds the activity from the intent More recorded, since the shadow never starts it.
		DialogActivity more = Robolectric.buildActivity(DialogActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		Gallery gallery = more.findViewById(R.id.gallery);
		assertEquals(9, gallery.getCount());
		gallery.performItemClick(null, 8, 0);
		assertEquals("market://details?id=com.example.pets.basset", shadowOf(more).getNextStartedActivity().getDataString());
		// Picture 3 only records its index and starts nothing, unlike picture 8.
		gallery.performItemClick(null, 3, 0);
		assertEquals(3, more.pictureIndex);
		assertNull(shadowOf(more).getNextStartedActivity());
		gallery.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, more.pictureIndex);
		// With no market app the click opens nothing and does not throw.
		shadowOf(more.getApplication()).checkActivities(true);
		gallery.performItemClick(null, 0, 0);
	}

	@Test
	public void modeSelectSwitchesModes() {
		play();
		mode();
		assertEquals(210, MysurfaceView.gameState);
		back();
		right();
		mode();
		assertEquals(220, MysurfaceView.gameState);
		back();
		// A swipe from 4/5 to 1/5 of the width, more than w/8, turns the mode back to Classic
		// without the arrows.
		Start.touch(view, MotionEvent.ACTION_DOWN, w*4/5, h/2);
		Start.touch(view, MotionEvent.ACTION_UP, w/5, h/2);
		mode();
		assertEquals(210, MysurfaceView.gameState);
	}

	@Test
	public void gameLeftMidwayResumesInItsModeAndLevel() {
		play();
		right();
		mode();
		stage(0);
		stop();
		// A wrong level is set before the surface returns; the resume must bring back level 0 and
		// infinite mode.
		MysurfaceView.guan_max = 5;
		view.surfaceCreated(view.getHolder());
		assertEquals(22, MysurfaceView.gameState);
		assertEquals(0, MysurfaceView.guan_max);
	}

	@Test
	public void openStageStartsLevelAndLockedDoesNothing() {
		play();
		mode();
		stage(1);
		// Stage 1 stays locked while the level reached is 0, so the tap leaves level select as it
		// was.
		assertEquals(210, MysurfaceView.gameState);
		stage(0);
		assertEquals(21, MysurfaceView.gameState);
		assertEquals(101, Gaming.gamestate);
		assertEquals(0, MysurfaceView.guan_max);
	}

	@Test
	public void reachedLevelOpensStagesOfItsModeOnly() {
		stop();
		// Writing guan_max_nomal before the surface is created lets the view read the new value.
		activity.getSharedPreferences("myshare", 0).edit().putInt("guan_max_nomal", 3).commit();
		view.surfaceCreated(view.getHolder());
		play();
		mode();
		stage(3);
		assertEquals(21, MysurfaceView.gameState);
		assertEquals(3, MysurfaceView.guan_max);
		back();
		back();
		right();
		mode();
		// Infinite mode keeps its own level reached, so stage 1 is still locked there.
		stage(1);
		assertEquals(220, MysurfaceView.gameState);
	}
}
