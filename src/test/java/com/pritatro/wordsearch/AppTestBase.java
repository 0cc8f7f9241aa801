package com.pritatro.wordsearch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.pritatro.wordsearch.helpers.SoundController;
import com.pritatro.wordsearchlite.R;

import gameservice.GameService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app the way Android does, from the manifest's launcher intent, with the game service
 * stand-in running on this machine and the app pointed at it.
 */
public abstract class AppTestBase {

	protected static GameService gameService;

	@BeforeClass
	public static void startGameService() {
		gameService = new GameService(0);
		System.setProperty("gameservice.url", gameService.getUrl());
	}

	@AfterClass
	public static void stopGameService() {
		gameService.stop();
	}

	@Before
	public void resetApp() {
		// A new process starts with none of the app's static state.
		Global.User = null;
		Global.Game = null;
		Global.gameServiceConnection = null;
		GlobalSystem.IsPaid = false;
	}

	@After
	public void stopMusic() {
		SoundController.stopMusic();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Resolves the launcher activity from the manifest, then creates and resumes it. */
	@SuppressWarnings("unchecked")
	protected static ActivityController<Activity> launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context().getPackageName());
		ResolveInfo info = context().getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(context(), info.activityInfo.name);
		Class<Activity> type = (Class<Activity>) Class.forName(info.activityInfo.name);
		ActivityController<Activity> controller = Robolectric.buildActivity(type, intent).setup();
		settle();
		return controller;
	}

	/** Runs what the main looper has due, including posted animations, for a second of its clock. */
	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
	}

	/** Idles the main looper until the condition holds, for work done on background threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Sends a touch at raw screen coordinates to the view. */
	protected static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap at (x, y) within the view. */
	protected static void tap(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		touch(view, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y);
		touch(view, MotionEvent.ACTION_UP, at[0] + x, at[1] + y);
		settle();
	}

	/** A private field of the object, as the code under test sees it. */
	@SuppressWarnings("unchecked")
	protected static <T> T get(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** New game, the given category, and the game screen once the puzzle is built in the background. */
	protected static ActivityController<GameActivity> newGame(Activity main, int category) throws Exception {
		main.findViewById(R.id.newgamebutton).performClick();
		Activity select = next(main).get();
		((ListView) select.findViewById(R.id.listviewCategories)).performItemClick(null, category, category);
		waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
		return next(select);
	}

	/** The activity that the given one started last, created and resumed. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
		Intent started = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(started.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, started).setup();
		settle();
		return controller;
	}
}
