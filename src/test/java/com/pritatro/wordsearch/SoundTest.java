/*
 * Checks sound effects and music by reading SoundController's static sound pool and music player
 * through reflection. play drives a game to its end with one wrong selection first, and the first
 * test checks each effect resource was played with effects on and none after they are switched
 * off. The second test follows the music player through the music switch and through pauses
 * decided by the top activity of the running tasks.
 */
package com.pritatro.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pritatro.wordsearch.helpers.SoundController;
import com.pritatro.wordsearch.model.PuzzleWord;
import com.pritatro.wordsearchlite.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** Sound effects while playing, and the music switch and its stop when the app is left. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest extends AppTestBase {

	/**
	 * The raw resources one full game from play is expected to sound.
	 */
	private static final int[] EFFECTS = { R.raw.down, R.raw.up, R.raw.plopupfaster, R.raw.applause };

	/**
	 * get(null) works only because the fields read here are static.
	 */
	private static Object soundField(String name) throws Exception {
		java.lang.reflect.Field field = SoundController.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private static MediaPlayer music() throws Exception {
		// Null while music is off, as the asserts below rely on.
		return (MediaPlayer) soundField("musicPlayer");
	}

	/** Drags across the grid from cell (x0, y0) to cell (x1, y1). */
	private static void drag(Activity game, int x0, int y0, int x1, int y1) {
		View layout = game.findViewById(R.id.layout);
		int[] at = new int[2];
		game.findViewById(R.id.lettercanvas).getLocationOnScreen(at);
		// Cell size comes from the display width, so it matches the grid only while the letter
		// canvas spans the full screen width.
		int c = game.getResources().getDisplayMetrics().widthPixels / Global.Game.getPuzzle().getWidth();
		// Adding half a cell aims each touch at a cell's centre.
		int x = at[0] + c / 2, y = at[1] + c / 2;
		touch(layout, MotionEvent.ACTION_DOWN, x + x0 * c, y + y0 * c);
		touch(layout, MotionEvent.ACTION_MOVE, x + x1 * c, y + y1 * c);
		touch(layout, MotionEvent.ACTION_UP, x + x1 * c, y + y1 * c);
	}

	/** A wrong two-letter selection, then every word of the puzzle, to its end. */
	private static void play(Activity game) {
		drag(game, 0, 0, 1, 0);
		for (PuzzleWord w : Global.Game.getPuzzle().getWords()) {
			int n = w.getText().length() - 1;
			// Start coordinates and deltas are cast to int to index whole cells.
			int x = (int) w.getStartPoint().X, y = (int) w.getStartPoint().Y;
			drag(game, x, y, x + n * (int) w.getDirectionDelta().X, y + n * (int) w.getDirectionDelta().Y);
		}
		// Lets posted work run so the congratulations page is shown before the check.
		settle();
		assertEquals(View.VISIBLE, game.findViewById(R.id.congratspage).getVisibility());
	}

	@Test
	public void effectsPlayOnlyWithSoundEffectsOn() throws Exception {
		Activity main = launch().get();
		ShadowSoundPool pool = shadowOf((SoundPool) soundField("soundPool"));
		play(newGame(main, 0).get());
		for (int effect : EFFECTS)
			assertTrue(pool.wasResourcePlayed(effect));

		// Clears the record so the second check sees only the second game.
		pool.clearPlayed();
		// A tap left of the knob turns sound effects off.
		tap(main.findViewById(R.id.toggleSFX), 5, 18);
		play(newGame(main, 0).get());
		for (int effect : EFFECTS)
			assertFalse(pool.wasResourcePlayed(effect));
	}

	@Test
	public void musicFollowsTheSwitchAndStopsWhenTheAppIsLeft() throws Exception {
		// Gives every data source 1000 ms of media info so the shadow player can prepare and start
		// it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<Activity> controller = launch();
		Activity main = controller.get();
		assertTrue(music().isPlaying());

		View toggle = main.findViewById(R.id.toggleMusic);
		tap(toggle, 5, 18);
		assertNull(music());
		assertFalse(Global.User.getPreferences().isUseMusic());
		TextView text = main.findViewById(R.id.tvMusic);
		assertEquals(main.getString(R.string.musicoff), text.getText().toString());
		tap(toggle, 50, 18);
		assertTrue(music().isPlaying());
		assertEquals(main.getString(R.string.musicon), text.getText().toString());

		// Another screen of this app on top keeps the music; another app on top stops it.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		// A screen of this same app on top, so the pause below keeps the music going.
		top.topActivity = new ComponentName(main, GameActivity.class);
		ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(top));
		controller.pause();
		assertTrue(music().isPlaying());
		controller.resume();
		// Changes the task already in the list, so the next pause sees another app on top.
		top.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
		controller.pause();
		assertNull(music());

		// Back in the app it plays again, until the app is left.
		shadowOf(am).setTasks(Collections.emptyList());
		controller.resume();
		assertTrue(music().isPlaying());
		main.finish();
		controller.pause();
		assertNull(music());
	}
}
