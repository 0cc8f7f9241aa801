package com.pritatro.wordsearch.helpers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

import com.pritatro.wordsearchlite.R;

/**
 * Plays the short sound effects through a SoundPool and the looping background music through a
 * MediaPlayer. initSounds and loadSounds must run before anything plays; until then every call
 * is silently ignored.
 */
public class SoundController {

	public static final int SOUND_DOWN = 1;
	public static final int SOUND_UP = 2;
	public static final int SOUND_PLACED = 3;
	public static final int SOUND_APPLAUSE = 4;

	private static SoundController instance;

	private static Context context;
	private static SoundPool soundPool;
	private static SparseIntArray soundPoolMap;
	private static MediaPlayer musicPlayer;

	private SoundController() {
	}

	public static synchronized SoundController getInstance() {
		if (instance == null)
			instance = new SoundController();
		return instance;
	}

	/**
	 * Keeps the application context, so no activity is held on to.
	 */
	@SuppressWarnings("deprecation")
	public static void initSounds(Context theContext) {
		Context appContext = theContext.getApplicationContext();
		if (appContext == null)
			appContext = theContext;

		// The pool outlives the activity, so a second call for the same application keeps the
		// sounds already loaded
		if (soundPool != null && appContext == context)
			return;
		if (soundPool != null)
			soundPool.release();

		context = appContext;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new SparseIntArray();
	}

	public static void loadSounds() {
		if (soundPool == null || soundPoolMap.size() > 0)
			return;
		soundPoolMap.put(SOUND_DOWN, soundPool.load(context, R.raw.down, 1));
		soundPoolMap.put(SOUND_UP, soundPool.load(context, R.raw.up, 1));
		soundPoolMap.put(SOUND_PLACED, soundPool.load(context, R.raw.plopupfaster, 1));
		soundPoolMap.put(SOUND_APPLAUSE, soundPool.load(context, R.raw.applause, 1));
	}

	/**
	 * Plays one of the SOUND_ constants; the music stream volume applies. Unknown ids play
	 * nothing.
	 */
	public static void playSound(int id) {
		if (soundPool == null || soundPoolMap == null)
			return;
		int soundId = soundPoolMap.get(id, 0);
		if (soundId == 0)
			return;

		soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
	}

	/**
	 * Starts the looping music, unless it is already playing. When the platform can't prepare
	 * the file there simply is no music.
	 */
	public static void startMusic() {
		if (context == null || musicPlayer != null)
			return;

		try {
			MediaPlayer player = MediaPlayer.create(context, R.raw.easylemon);
			if (player == null) {
				Log.w("SoundController", "Music could not be prepared");
				return;
			}
			musicPlayer = player;
			musicPlayer.setLooping(true);
			musicPlayer.start();
		} catch (Exception e) {
			Log.e("SoundController", "Starting music failed", e);
			stopMusic();
		}
	}

	public static void stopMusic() {
		if (musicPlayer == null)
			return;

		MediaPlayer player = musicPlayer;
		musicPlayer = null;
		try {
			player.stop();
		} catch (Exception e) {
			Log.e("SoundController", "Stopping music failed", e);
		} finally {
			player.release();
		}
	}
}
