/*
 * Runs the game on a drawing surface. When the surface is created it decodes every bitmap, builds
 * the menu, gameplay, level-select, mode-select and help screen objects, restores settings and any
 * game left in progress from shared preferences, starts the music and starts a frame thread. Each
 * frame runs logic and then drawing, and each is sent only to the screen matching the static
 * gameState. Touches and the Back key also go by gameState: Back moves up one screen, or on the
 * menu posts message 300 to the BackHandler. When the surface is destroyed it stops the thread,
 * saves the current state and pauses the music.
 */
package com.obdera.match.fruits;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obdera.match.model.GameHelp;
import com.obdera.match.model.GameMenu;
import com.obdera.match.model.GameMode;
import com.obdera.match.model.Gaming;
import com.obdera.match.model.GuanKa;
import com.obdera.match.util.SoundPlayer;

public class MysurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private SurfaceHolder sfh;
	private Canvas canvas;
	private Paint paint;
	private Thread thread;
	/**
	 * Volatile because surfaceDestroyed clears it on the UI thread while the frame thread reads
	 * it.
	 */
	private volatile boolean running;
	private Context mContext;
	private Bitmap	bmp_menu_bg;
	private Bitmap	bmp_menu_logo;
	private Bitmap	bt_about;
	private Bitmap	bt_liuyan;
	private Bitmap	bt_sound;
	private Bitmap	bt_no;
	private Bitmap	bt_rate;
	private Bitmap	classical;
	private Bitmap	adventure;
	private Bitmap	selection;
	private Bitmap	bt_pause;
	private Bitmap	bt_big_pause;
	private Bitmap	pause_continue;
	private Bitmap	pause_restart;
	private Bitmap	pause_sound_off;
	private Bitmap	pause_sound_on;
	private Bitmap	left;
	private Bitmap	right;
	// 1 menu, 4 mode select, 5 help, 21/22 playing (normal/infinite), 210/220 level select (normal/infinite)
	public static int	gameState;
	private GameMenu gamemenu;
	private Gaming gaming;
	private GuanKa guanka;
	private GameMode gamemode;
	private GameHelp gamehelp;
	private Bitmap	help;
	/**
	 * Set in init to one eighth of FruitMatchingActivity.width.
	 */
	public static float tile_size;
	/**
	 * init fills each bitmap array from consecutive resource ids, so the array length decides how
	 * many ids are read.
	 */
	private Bitmap[] 	level_num = new Bitmap[9];
	private Bitmap[]	num = new Bitmap[10];
	private Bitmap[]	icons = new Bitmap[7];
	private Bitmap[]	icons2 = new Bitmap[7];
	private int[]		iconsId = new int[7];
	private Bitmap[]	props = new Bitmap[5];
	private int[]		propsId = new int[5];
	private Bitmap		time_pass;
	private Bitmap		translucence_bg;
	private Bitmap		time_bg;
	private int[] 		stage_num_id = new int[10];
	private Bitmap[] 	stage_num = new Bitmap[10];
	private Bitmap		stageLocked;
	private Resources 	res = this.getResources();
	private Bitmap		dialog_retry;
	private Bitmap 		dialog_next;
	private Bitmap 		dialog_back;
	private Bitmap		win_yes_ok;
	/**
	 * init reads the three monkey arrays from three blocks of 21 ids in a row. The lose block
	 * starts at 2130837553, which is the happy base 2130837532 plus 21, so the blocks don't
	 * overlap.
	 */
	private Bitmap[]	monkey_happy = new Bitmap[21];
	private Bitmap[]	monkey_win = new Bitmap[21];
	private Bitmap[]	monkey_lose = new Bitmap[21];
	private Bitmap		lost_bg;
	private Bitmap		win_bg;
	private Bitmap		win_yes_bg;
	private SoundPlayer soundPlayer;
	private Bitmap 		level_top_bg;
	private Bitmap 		boom_xiao;
	private BackHandler handler;
	private MediaPlayer mediaPlayer;
	/**
	 * The per-mode values are loaded in surfaceCreated. guan_max holds the value for the mode
	 * being played and is written back under that mode's key on Back or on destroy.
	 */
	public static int guan_max_infinite = 0;
	public static int guan_max_nomal = 0;
	public static int guan_max = 0;
	/**
	 * Writes made in onKeyDown are only staged on this editor. In this class they reach storage
	 * when surfaceDestroyed commits.
	 */
	private SharedPreferences pre;
	private SharedPreferences.Editor editor;	
	public MysurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		sfh = this.getHolder();
		sfh.addCallback(this);
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(15.0F*FruitMatchingActivity.scaleX);
		paint.setAntiAlias(true);
		// Focus is needed for onKeyDown to receive the Back key.
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.setKeepScreenOn(true);
		soundPlayer = new SoundPlayer(context);
		// Reads FruitMatchingActivity.instance, so the activity must set it before this view is
		// inflated.
		pre = FruitMatchingActivity.instance.getSharedPreferences("myshare", Context.MODE_PRIVATE);
		editor = pre.edit();
		
		// The player is created once per view, while init runs on every surface creation, so the
		// same player is reused when the surface comes back.
		mediaPlayer = MediaPlayer.create(context, 2130968579);
		
	}
	/**
	 * Decodes a raw resource as RGB_565 (two bytes per pixel, no alpha) with purgeable options,
	 * then closes the stream. A failed close is only logged. A failed decode returns null from
	 * BitmapFactory.
	 */
	public static Bitmap readBitmap(Context context, int resId) 
	{ 
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565; 
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);
		try{
			is.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		return bmp;
	}
	
	/**
	 * Screens place their bitmaps in Rects given by corner and size.
	 */
	public static Rect rect(float x, float y, float w, float h)
	{
		// Each edge is truncated on its own, so the width can be off by one: x 10.6 and w 30.5
		// give left 10 and right (int)41.1 = 41, which is 31 wide.
		return new Rect((int)x, (int)y, (int)(x+w), (int)(y+h));
	}
	
	/**
	 * Overrides View.getHandler with a covariant return, so it returns whatever setHandler stored
	 * (null before that), not the handler of the attached thread.
	 */
	public BackHandler getHandler() {
		return handler;
	}

	/**
	 * Runs on every surfaceCreated. It rebuilds all bitmaps and screen objects and resets
	 * gameState to the menu, which surfaceCreated may then replace with a saved state.
	 */
	public void init()
	{
		tile_size = FruitMatchingActivity.width/8;
		
		gameState = 1;
		
		bmp_menu_bg = BitmapFactory.decodeResource(res, 2130837515);
		
		bmp_menu_logo = BitmapFactory.decodeResource(res, 2130837608);
		
		bt_about = BitmapFactory.decodeResource(res, 2130837517);
		
		bt_liuyan = BitmapFactory.decodeResource(res, 2130837518);
		
		bt_sound = BitmapFactory.decodeResource(res, 2130837520);
		
		bt_no = BitmapFactory.decodeResource(res, 2130837519);
		
		bt_rate = BitmapFactory.decodeResource(res, 2130837630);
		
		classical = BitmapFactory.decodeResource(res, 2130837525);
		
		adventure = BitmapFactory.decodeResource(res, 2130837513);
		
		left = BitmapFactory.decodeResource(res, 2130837597);
		right = BitmapFactory.decodeResource(res, 2130837631);
		
		stageLocked = BitmapFactory.decodeResource(res, 2130837644);
		// Ids run up from a base: stage_num_id[3] is 2130837635 + 3 = 2130837638.
		for(int i=0; i<stage_num_id.length; i++)
			stage_num_id[i] = 2130837635+i;
		for(int i=0; i<stage_num.length; i++)
			stage_num[i] = BitmapFactory.decodeResource(res, stage_num_id[i]);
		
		help = BitmapFactory.decodeResource(res, 2130837531);
		
		for(int i=0; i<monkey_happy.length; i++)
		{
			monkey_happy[i] = MysurfaceView.readBitmap(FruitMatchingActivity.instance, 2130837532+i);
			monkey_lose[i] = MysurfaceView.readBitmap(FruitMatchingActivity.instance, 2130837553+i);
			monkey_win[i] = MysurfaceView.readBitmap(FruitMatchingActivity.instance, 2130837574+i);
		}
		
		selection = BitmapFactory.decodeResource(res, 2130837632);	
		time_bg = BitmapFactory.decodeResource(res, 2130837645);
		time_pass = BitmapFactory.decodeResource(res, 2130837646);
		
		translucence_bg = BitmapFactory.decodeResource(res, 2130837647);		

		// The fixed 7 matches the lengths of iconsId and icons.
		for(int i=0; i<7; i++)
			iconsId[i] = 2130837648+i;
		for(int i=0; i<icons.length; i++)
			icons[i] = readBitmap(FruitMatchingActivity.instance,iconsId[i]);
		for(int i=0; i<icons2.length; i++)
			icons2[i] = readBitmap(FruitMatchingActivity.instance,2130837655+i);
		for(int i=0; i<5; i++)
			propsId[i] = 2130837625+i;
		for(int i=0; i<props.length; i++)
			props[i] = BitmapFactory.decodeResource(res, propsId[i]);

		lost_bg = BitmapFactory.decodeResource(res, 2130837609);
		win_bg = BitmapFactory.decodeResource(res, 2130837662);
		win_yes_bg = BitmapFactory.decodeResource(res, 2130837663);
		
		dialog_retry = BitmapFactory.decodeResource(res, 2130837530);
		dialog_next = BitmapFactory.decodeResource(res, 2130837529);
		dialog_back = BitmapFactory.decodeResource(res, 2130837528);
		
		win_yes_ok = BitmapFactory.decodeResource(res, 2130837664);
		
		bt_pause = BitmapFactory.decodeResource(res, 2130837523);
		bt_big_pause = BitmapFactory.decodeResource(res, 2130837620);
		pause_continue = BitmapFactory.decodeResource(res, 2130837621);
		pause_restart = BitmapFactory.decodeResource(res, 2130837622);
		pause_sound_off = BitmapFactory.decodeResource(res, 2130837623);
		pause_sound_on = BitmapFactory.decodeResource(res, 2130837624);
		
		level_top_bg = BitmapFactory.decodeResource(res, 2130837607);
		for(int i=0; i<level_num.length; i++)
			level_num[i] = MysurfaceView.readBitmap(FruitMatchingActivity.instance,2130837598+i);
		
		for(int i=0; i<num.length; i++)
			num[i] = MysurfaceView.readBitmap(FruitMatchingActivity.instance,2130837610+i);
		boom_xiao = BitmapFactory.decodeResource(res, 2130837516);		
		// The screens are built last because their constructors take the bitmaps above. The
		// level-select screen receives the gameplay object, so both share one Gaming instance.
		gamemenu = new GameMenu(mContext, bmp_menu_bg, bmp_menu_logo, bt_big_pause, bt_about, bt_liuyan, bt_sound, bt_no, mediaPlayer, pre, bt_rate);
		gaming = new Gaming(selection, icons, icons2, time_bg, time_pass, translucence_bg, lost_bg, win_bg, win_yes_bg, dialog_retry, dialog_next, dialog_back, win_yes_ok, bt_pause, level_num, props, soundPlayer, boom_xiao, monkey_lose, monkey_win, monkey_happy, mediaPlayer,editor, pause_continue, pause_restart, pause_sound_off, pause_sound_on, level_top_bg, num);
		guanka = new GuanKa(stageLocked, stage_num, gaming);
		gamemode = new GameMode(classical, adventure, left, right);
		gamehelp = new GameHelp(help);
		
	}
	/**
	 * Help (5) has no logic step, and any state not listed does nothing.
	 */
	public void logic()
	{
		switch(gameState)
		{
		case 1:
			gamemenu.logic();break;
		case 21:
		case 22:
			gaming.logic();break; 
		case 4:
			gamemode.logic();break;
		case 210:
		case 220:
			guanka.logic();break;
		}
	}
	public void myDraw(){
		try
		{
			// lockCanvas returns null while the surface is not ready, and then the frame is
			// skipped.
			canvas = sfh.lockCanvas();
			if(canvas != null){
				// The menu background is drawn full-screen first on every frame as the base under
				// each screen.
				canvas.drawBitmap(bmp_menu_bg, null, new Rect(0, 0, (int)FruitMatchingActivity.width, (int)FruitMatchingActivity.height), paint);
				switch(gameState){
				case 1:
					gamemenu.drawme(canvas, paint);break;
				case 21:
				case 22:
					gaming.drawme(canvas, paint);break;
				case 4:
					gamemode.drawme(canvas, paint);break;
				case 210:
				case 220:
					guanka.drawme(canvas, paint);break;
				case 5:
					gamehelp.drawme(canvas, paint);break;
				}
			}
		}catch(Exception e){
			// A drawing error is only logged. The finally block still posts a locked canvas, so
			// the surface is not left locked.
			e.printStackTrace();
		}finally{
			if(canvas != null){
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}
	/**
	 * Every Back press is consumed. On the menu it posts 300, which the handler turns into
	 * activity.backDialog(). Mode select and help return to the menu, and level select returns to
	 * mode select. Any other state, including 21 and 22, closes the gameplay timer.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean step = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(gameState == 1)
			{
				Message msg = new Message();
				msg.what = 300;
				handler.sendMessage(msg);
			}else if(gameState == 4)
			{
				gameState = 1;
			}else if(gameState == 210 || gameState == 220)
			{
				gameState = 4;
			}else if(gameState == 5)
			{
				gameState = 1;
			}
			else {
				// Leaving play stores guan_max under that mode's key and in its static field, then
				// opens that mode's level select: 22 goes to 220 and 21 goes to 210.
				if(gameState == 22)
				{
					editor.putInt("guan_max_infinite", guan_max);
					guan_max_infinite = guan_max;
					gameState = 220;
				}
				else if(gameState == 21)
				{
					editor.putInt("guan_max_nomal", guan_max);
					guan_max_nomal = guan_max;
					gameState = 210;
				}
				gaming.closeTimer();
			}
			step = true;
		}else {
			step = super.onKeyDown(keyCode, event);
		}
		return step;
	}
	/**
	 * Returning true keeps the rest of each gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
			// Only finger release is forwarded, for every state except mode select.
			case MotionEvent.ACTION_UP:{
				switch(gameState){
					case 1:
						gamemenu.ontouchEvent(event);break;
					case 21:
					case 22:
						gaming.ontouchEvent(event);break;
					case 210:
					case 220:
						guanka.ontouchEvent(event);break;
					case 5:
						gamehelp.ontouchEvent(event);break;
				}
			}break;
		}
		// Mode select gets every action, including down and move. On release it is called once,
		// here, since 4 is not handled in the switch above.
		if(gameState == 4){
			gamemode.ontouchEvent(event);
		}
		
		return true;
	}
	/**
	 * The frame loop targets about 20 fps: a 15 ms frame sleeps 35 ms, and frames over 50 ms do
	 * not sleep. It runs until surfaceDestroyed clears running.
	 */
	@Override
	public void run() {
		while(running){
			long start = System.currentTimeMillis();
			logic();
			myDraw();
			long end = System.currentTimeMillis();
			try{
				if(end - start < 50){
					Thread.sleep(50 - (end - start));
				}
			}catch(InterruptedException e){
				// An interrupted sleep is only logged, and the loop goes on while running is true.
				e.printStackTrace();
			}
		}
	}
	/**
	 * Size changes are ignored, and layout uses the activity's width and height instead.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}
	/**
	 * init() and the restore of a saved game must run before the thread starts, since logic and
	 * drawing use the objects and state they set.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		init();
		running = true;

		// Read after init, so the saved values override any defaults set there.
		guan_max_nomal = pre.getInt("guan_max_nomal", 0);
		guan_max_infinite = pre.getInt("guan_max_infinite", 0);
		GameMenu.isMusic = pre.getBoolean("isMusic", true);
		
		//根据sharedpreference 的值判断是否需要进入游戏
		int flag = pre.getInt("flag", 1);
		if(flag == 0){//退出时在游戏中，需要继续进行游戏
			gameState = pre.getInt("gameState", 21);
			// Picks the saved maximum for the restored mode: gameState 22 uses guan_max_infinite,
			// and any other value uses guan_max_nomal.
			guan_max = gameState == 22 ? guan_max_infinite : guan_max_nomal;
			Gaming.gamestate = pre.getInt("GamingState", 101);
			gaming.startTimer();
			gaming.initData();
			// Props and elapsed time are set after initData, so these saved values are the ones in
			// place when the thread starts.
			Gaming.props_left[0] = pre.getInt("one",0);
			Gaming.props_left[1] = pre.getInt("two",0);
			Gaming.props_left[2] = pre.getInt("three",0);
			Gaming.props_left[3] = pre.getInt("four",0);
			Gaming.time_used = pre.getFloat("mTimerId", 0);
		}
		
		mediaPlayer.setLooping(true); // 设置循环播放
		if(GameMenu.isMusic)
			mediaPlayer.start();
		// Started last, so logic and drawing never see the screens half built.
		thread = new Thread(this);
		thread.start();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing running ends run() after its current frame, and join waits for that frame so nothing
		// draws on the destroyed surface.
		running = false;
		try{
			thread.join();
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		editor.putBoolean("isMusic", GameMenu.isMusic);
		// flag is reset to 1 and set back to 0 only for states 21 and 22, so the next
		// surfaceCreated resumes only a game that was being played.
		editor.putInt("flag", 1);
		editor.putInt("gameState", gameState);
		// The two branches differ only in the key that guan_max is saved under.
		if(gameState == 21){
			editor.putInt("guan_max_nomal", guan_max);
			editor.putInt("flag", 0);
			editor.putInt("GamingState", Gaming.gamestate);
			editor.putInt("one", Gaming.props_left[0]);
			editor.putInt("two", Gaming.props_left[1]);
			editor.putInt("three", Gaming.props_left[2]);
			editor.putInt("four", Gaming.props_left[3]);
			editor.putFloat("mTimerId",Gaming.time_used);
		}else if(gameState == 22){
			editor.putInt("guan_max_infinite", guan_max);
			editor.putInt("flag", 0);
			editor.putInt("GamingState", Gaming.gamestate);
			editor.putInt("one", Gaming.props_left[0]);
			editor.putInt("two", Gaming.props_left[1]);
			editor.putInt("three", Gaming.props_left[2]);
			editor.putInt("four", Gaming.props_left[3]);
			editor.putFloat("mTimerId",Gaming.time_used);
		}
		// commit writes synchronously, so the state is stored before this callback returns.
		editor.commit();
		// The player is paused, not released, so surfaceCreated can start it again when music is
		// on.
		mediaPlayer.pause();
	}
	/**
	 * onKeyDown sends through this handler when Back is pressed on the menu, so it must be set
	 * before then.
	 */
	public void setHandler(BackHandler backHandler) {
		handler = backHandler;
	}
}
