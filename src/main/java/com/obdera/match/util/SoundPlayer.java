/*
 * Loads four effects into a SoundPool at construction, mapping each raw id to the pool's sound id,
 * and plays one by raw id only while GameMenu.isMusic is on.
 */
package com.obdera.match.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.obdera.match.fruits.R;
import com.obdera.match.model.GameMenu;

/**
 * Short sound effects by raw resource id, heard only while the sound is on.
 */
public class SoundPlayer {
	/**
	 * At most four effects play at once.
	 */
	private SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private SparseIntArray sounds = new SparseIntArray();

	public SoundPlayer(Context context) {
		for(int rawId : new int[]{R.raw.boom, R.raw.click, R.raw.lose, R.raw.win})
			sounds.put(rawId, soundPool.load(context, rawId, 1));
	}

	public void play(int rawId) {
		// A raw id that was never loaded maps to 0 in the SparseIntArray.
		if(GameMenu.isMusic)
			soundPool.play(sounds.get(rawId), 1, 1, 0, 0, 1);
	}
}
