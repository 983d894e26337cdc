package com.obdera.match.model;

import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.obdera.match.fruits.FruitMatchingActivity;
import com.obdera.match.fruits.MysurfaceView;
import com.obdera.match.fruits.R;
import com.obdera.match.util.SoundPlayer;

/**
 * The match game on an 8 x 8 board of 7 fruit kinds. Level guan_max has a target of
 * 30 + 10 * guan_max cleared tiles and a time of 90 - 5 * guan_max seconds.
 * gamestate: 101 playing, 102 paused, 103 level won, 104 lost, 105 last level won.
 */
public class Gaming {
	public static int gamestate;
	// What is left of the props: 0 bomb, 1 row, 2 shuffle, 3 time.
	public static int[] props_left = new int[4];
	// Share of the level's time used, 0 to 1.
	public static float time_used;
	private Bitmap selection, time_bg, time_pass, translucence_bg, lost_bg, win_bg, win_yes_bg, dialog_retry,
			dialog_next, dialog_back, win_yes_ok, bt_pause, boom_xiao, pause_continue, pause_restart,
			pause_sound_off, pause_sound_on, level_top_bg;
	private Bitmap[] icons, icons2, level_num, props, monkey_lose, monkey_win, monkey_happy, num;
	private SoundPlayer soundPlayer;
	private MediaPlayer mediaPlayer;
	private SharedPreferences.Editor editor;
	int[][] board = new int[8][8];
	// Frames left to show a cleared tile, and its kind.
	private int[][] boom = new int[8][8], boomKind = new int[8][8];
	int score;
	// selected is row * 8 + column, armed the bomb or row prop waiting for a tile; -1 for none.
	private int selected = -1, armed = -1, frame;
	// One clock for all: a new one stops the one before, also that of a Gaming built before.
	private static Timer timer;
	private Random random = new Random();
	private float w = FruitMatchingActivity.width, h = FruitMatchingActivity.height, p = MysurfaceView.tile_size, top = 2*p;
	private Rect pauseRect, dialogRect, leftRect, rightRect, okRect;
	private Rect[] propRects = new Rect[4], pauseMenu = new Rect[3];

	public Gaming(Bitmap selection, Bitmap[] icons, Bitmap[] icons2, Bitmap time_bg, Bitmap time_pass,
			Bitmap translucence_bg, Bitmap lost_bg, Bitmap win_bg, Bitmap win_yes_bg, Bitmap dialog_retry,
			Bitmap dialog_next, Bitmap dialog_back, Bitmap win_yes_ok, Bitmap bt_pause, Bitmap[] level_num,
			Bitmap[] props, SoundPlayer soundPlayer, Bitmap boom_xiao, Bitmap[] monkey_lose, Bitmap[] monkey_win,
			Bitmap[] monkey_happy, MediaPlayer mediaPlayer, SharedPreferences.Editor editor, Bitmap pause_continue,
			Bitmap pause_restart, Bitmap pause_sound_off, Bitmap pause_sound_on, Bitmap level_top_bg, Bitmap[] num) {
		this.selection = selection;
		this.icons = icons;
		this.icons2 = icons2;
		this.time_bg = time_bg;
		this.time_pass = time_pass;
		this.translucence_bg = translucence_bg;
		this.lost_bg = lost_bg;
		this.win_bg = win_bg;
		this.win_yes_bg = win_yes_bg;
		this.dialog_retry = dialog_retry;
		this.dialog_next = dialog_next;
		this.dialog_back = dialog_back;
		this.win_yes_ok = win_yes_ok;
		this.bt_pause = bt_pause;
		this.level_num = level_num;
		this.props = props;
		this.soundPlayer = soundPlayer;
		this.boom_xiao = boom_xiao;
		this.monkey_lose = monkey_lose;
		this.monkey_win = monkey_win;
		this.monkey_happy = monkey_happy;
		this.mediaPlayer = mediaPlayer;
		this.editor = editor;
		this.pause_continue = pause_continue;
		this.pause_restart = pause_restart;
		this.pause_sound_off = pause_sound_off;
		this.pause_sound_on = pause_sound_on;
		this.level_top_bg = level_top_bg;
		this.num = num;
		pauseRect = MysurfaceView.rect(w - p, 0, p, p);
		for(int i=0; i<propRects.length; i++)
			propRects[i] = MysurfaceView.rect(p/4 + i*p*5/4, p*41/4, p, p);
		for(int i=0; i<pauseMenu.length; i++)
			pauseMenu[i] = MysurfaceView.rect(w/4, h/4 + i*(w/6 + p/4), w/2, w/6);
		dialogRect = MysurfaceView.rect(w/8, h/4, w*3/4, w/2);
		leftRect = MysurfaceView.rect(w*3/20, h/4 + w/2 + p/4, w*3/10, w*3/25);
		rightRect = MysurfaceView.rect(w*11/20, h/4 + w/2 + p/4, w*3/10, w*3/25);
		okRect = MysurfaceView.rect(w*7/20, h/4 + w/2 + p/4, w*3/10, w*3/25);
	}

	/**
	 * A new board with no line ready, score 0 and the props full. gamestate stays as it is,
	 * because a resume restores it first.
	 */
	public void initData() {
		deal();
		score = 0;
		selected = armed = -1;
		Arrays.fill(props_left, 3);
		time_used = 0;
	}

	private void deal() {
		do
			for(int[] row : board)
				for(int c=0; c<8; c++)
					row[c] = random.nextInt(7);
		while(lines(new boolean[8][8]));
	}

	/**
	 * Marks every tile in a row or column of three or more of one kind; true when it found one.
	 */
	private boolean lines(boolean[][] mark) {
		boolean found = false;
		for(int r=0; r<8; r++)
			for(int c=0; c<8; c++){
				int k = board[r][c];
				if(c < 6 && board[r][c+1] == k && board[r][c+2] == k)
					found = mark[r][c] = mark[r][c+1] = mark[r][c+2] = true;
				if(r < 6 && board[r+1][c] == k && board[r+2][c] == k)
					found = mark[r][c] = mark[r+1][c] = mark[r+2][c] = true;
			}
		return found;
	}

	/**
	 * Clears the marked tiles, lets the tiles above fall and new ones drop in, then clears the
	 * lines that this makes, in turn.
	 */
	private void crush(boolean[][] mark) {
		do{
			for(int c=0; c<8; c++){
				int to = 7;
				for(int r=7; r>=0; r--)
					if(mark[r][c]){
						boom[r][c] = 6;
						boomKind[r][c] = board[r][c];
						score++;
						if(MysurfaceView.gameState == 22)
							time_used = Math.max(0, time_used - 0.01f);
					}else
						board[to--][c] = board[r][c];
				while(to >= 0)
					board[to--][c] = random.nextInt(7);
			}
			mark = new boolean[8][8];
		}while(lines(mark));
		soundPlayer.play(R.raw.boom);
		if(score >= 30 + 10*MysurfaceView.guan_max)
			win();
	}

	/**
	 * Stores the level reached under the mode's key; after the ninth level all are won.
	 */
	private void win() {
		soundPlayer.play(R.raw.win);
		int reached = MysurfaceView.guan_max + 1;
		if(MysurfaceView.guan_max == 8)
			gamestate = 105;
		else{
			gamestate = 103;
			MysurfaceView.guan_max = reached;
		}
		if(MysurfaceView.gameState == 22){
			MysurfaceView.guan_max_infinite = reached;
			editor.putInt("guan_max_infinite", reached);
		}else{
			MysurfaceView.guan_max_nomal = reached;
			editor.putInt("guan_max_nomal", reached);
		}
		editor.commit();
	}

	private void swap(int a, int b) {
		int k = board[a/8][a%8];
		board[a/8][a%8] = board[b/8][b%8];
		board[b/8][b%8] = k;
	}

	private void restart() {
		initData();
		gamestate = 101;
	}

	public void startTimer() {
		closeTimer();
		timer = new Timer(true);
		timer.schedule(new TimerTask(){
			public void run() {
				if(gamestate == 101)
					time_used += 1f/(900 - 50*MysurfaceView.guan_max);
			}
		}, 100, 100);
	}

	public void closeTimer() {
		if(timer != null)
			timer.cancel();
	}

	public void logic() {
		frame = (frame + 1) % monkey_happy.length;
		for(int[] row : boom)
			for(int c=0; c<8; c++)
				if(row[c] > 0)
					row[c]--;
		if(gamestate == 101 && time_used >= 1){
			gamestate = 104;
			soundPlayer.play(R.raw.lose);
		}
	}

	private void number(Canvas canvas, Paint paint, int n, float x, float y, float size) {
		String digits = String.valueOf(n);
		for(int i=0; i<digits.length(); i++)
			canvas.drawBitmap(num[digits.charAt(i) - '0'], null, MysurfaceView.rect(x + i*size*3/4, y, size*3/4, size), paint);
	}

	public void drawme(Canvas canvas, Paint paint) {
		canvas.drawBitmap(level_top_bg, null, MysurfaceView.rect(0, 0, w, p), paint);
		canvas.drawBitmap(level_num[MysurfaceView.guan_max], null, MysurfaceView.rect(p/4, p/8, p*3/5, p*3/4), paint);
		number(canvas, paint, score, 2*p, p/8, p*3/4);
		canvas.drawBitmap(bt_pause, null, pauseRect, paint);
		canvas.drawBitmap(time_bg, null, MysurfaceView.rect(0, p, w, p/2), paint);
		canvas.drawBitmap(time_pass, null, MysurfaceView.rect(0, p, w*Math.max(0, 1 - time_used), p/2), paint);
		for(int r=0; r<8; r++)
			for(int c=0; c<8; c++){
				Rect tile = MysurfaceView.rect(c*p, top + r*p, p, p);
				canvas.drawBitmap(boom[r][c] > 0 ? icons2[boomKind[r][c]] : icons[board[r][c]], null, tile, paint);
				if(boom[r][c] > 0)
					canvas.drawBitmap(boom_xiao, null, tile, paint);
				if(selected == r*8 + c)
					canvas.drawBitmap(selection, null, tile, paint);
			}
		for(int i=0; i<4; i++){
			canvas.drawBitmap(props[props_left[i] > 0 ? i : 4], null, propRects[i], paint);
			number(canvas, paint, props_left[i], propRects[i].right - p/4, propRects[i].bottom - p/3, p/3);
		}
		Bitmap[] monkey = gamestate == 104 ? monkey_lose : gamestate == 103 || gamestate == 105 ? monkey_win : monkey_happy;
		canvas.drawBitmap(monkey[frame], null, MysurfaceView.rect(w - p*3/2, p*41/4, p*3/2, p*3/2), paint);
		if(gamestate == 101)
			return;
		canvas.drawBitmap(translucence_bg, null, MysurfaceView.rect(0, 0, w, h), paint);
		if(gamestate == 102){
			canvas.drawBitmap(pause_continue, null, pauseMenu[0], paint);
			canvas.drawBitmap(pause_restart, null, pauseMenu[1], paint);
			canvas.drawBitmap(GameMenu.isMusic ? pause_sound_on : pause_sound_off, null, pauseMenu[2], paint);
		}else if(gamestate == 105){
			canvas.drawBitmap(win_yes_bg, null, dialogRect, paint);
			canvas.drawBitmap(win_yes_ok, null, okRect, paint);
		}else{
			canvas.drawBitmap(gamestate == 103 ? win_bg : lost_bg, null, dialogRect, paint);
			canvas.drawBitmap(gamestate == 103 ? dialog_next : dialog_retry, null, leftRect, paint);
			canvas.drawBitmap(dialog_back, null, rightRect, paint);
		}
	}

	/**
	 * While playing: the pause button, a prop, or a tile. A tile next to the selected one swaps
	 * with it, and the swap is undone when it makes no line.
	 */
	private void play(int x, int y) {
		if(pauseRect.contains(x, y)){
			gamestate = 102;
			return;
		}
		for(int i=0; i<4; i++)
			if(propRects[i].contains(x, y)){
				if(props_left[i] > 0){
					props_left[i]--;
					if(i == 2)
						deal();
					else if(i == 3)
						time_used = 0;
					else
						armed = i;
				}
				return;
			}
		int r = (int)((y - top)/p), c = (int)(x/p), tile = r*8 + c;
		if(y < top || r > 7 || c > 7)
			return;
		boolean[][] mark = new boolean[8][8];
		if(armed >= 0){
			for(int i=0; i<8; i++)
				for(int j=0; j<8; j++)
					mark[i][j] = armed == 0 ? Math.abs(i - r) < 2 && Math.abs(j - c) < 2 : i == r;
			armed = -1;
			crush(mark);
		}else if(selected >= 0 && Math.abs(selected/8 - r) + Math.abs(selected%8 - c) == 1){
			swap(selected, tile);
			if(lines(mark))
				crush(mark);
			else
				swap(selected, tile);
			selected = -1;
		}else{
			selected = tile;
			soundPlayer.play(R.raw.click);
		}
	}

	public void ontouchEvent(MotionEvent event) {
		int x = (int)event.getX(), y = (int)event.getY();
		if(gamestate == 101)
			play(x, y);
		else if(gamestate == 102){
			if(pauseMenu[0].contains(x, y))
				gamestate = 101;
			else if(pauseMenu[1].contains(x, y))
				restart();
			else if(pauseMenu[2].contains(x, y))
				GameMenu.switchMusic(mediaPlayer, editor);
		}else if(gamestate == 105 ? okRect.contains(x, y) : rightRect.contains(x, y)){
			// Back or OK: the level select of the mode played, 21 -> 210, 22 -> 220.
			closeTimer();
			MysurfaceView.gameState *= 10;
		}else if(gamestate != 105 && leftRect.contains(x, y))
			restart();
	}
}
