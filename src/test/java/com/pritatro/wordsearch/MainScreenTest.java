package com.pritatro.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pritatro.wordsearch.helpers.GameStorageHelper;
import com.pritatro.wordsearch.helpers.WordDictionaryManager;
import com.pritatro.wordsearch.model.Category;
import com.pritatro.wordsearch.model.Game;
import com.pritatro.wordsearch.model.Preferences;
import com.pritatro.wordsearch.model.PuzzleDifficulty;
import com.pritatro.wordsearchlite.R;
import com.pritatro.wp.controls.ListBox;
import com.pritatro.wp.controls.Pivot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The main screen's pivot, options, contact page, and the free edition's buy button and banner. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

	/** Drags across the pivot at height y from x0 to x1. */
	private static void swipe(View pivot, int x0, int x1, int y) {
		touch(pivot, MotionEvent.ACTION_DOWN, x0, y);
		touch(pivot, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y);
		touch(pivot, MotionEvent.ACTION_MOVE, x1, y);
		touch(pivot, MotionEvent.ACTION_UP, x1, y);
		settle();
	}

	/** Draws the screen, as the device does before the user can touch it. */
	private static void frame(Activity a) {
		View root = a.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private static void assertText(Activity a, int id, int string) {
		assertEquals(a.getString(string), text(a, id));
	}

	@Test
	public void pivotMovesBySwipeHeaderTapAndMenu() throws Exception {
		// Offline, so no sign-in result turns to the profile page meanwhile.
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity main = launch().get();
		Pivot pivot = main.findViewById(R.id.pivot);
		assertEquals(R.id.pivotItemGame, pivot.getSelectedItem().getId());

		swipe(pivot, 250, 120, 440);
		assertEquals(R.id.pivotItemOptions, pivot.getSelectedItem().getId());
		// A drag of less than a quarter of the screen snaps back.
		swipe(pivot, 250, 200, 170);
		assertEquals(R.id.pivotItemOptions, pivot.getSelectedItem().getId());
		tap(pivot, 100, 30);
		assertEquals(R.id.pivotItemRankings, pivot.getSelectedItem().getId());
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		settle();
		assertEquals(R.id.pivotItemOptions, pivot.getSelectedItem().getId());

		// Back to the first page, back again wraps to the last, forward wraps to the first.
		swipe(pivot, 80, 250, 170);
		assertEquals(R.id.pivotItemGame, pivot.getSelectedItem().getId());
		swipe(pivot, 80, 250, 440);
		assertEquals(R.id.pivotItemContact, pivot.getSelectedItem().getId());
		tap(pivot, 100, 30);
		assertEquals(R.id.pivotItemGame, pivot.getSelectedItem().getId());
	}

	@Test
	public void optionsChangeTheirOwnSettingAndSurviveARestart() throws Exception {
		ActivityController<Activity> controller = launch();
		Activity main = controller.get();
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		settle();
		frame(main);
		Preferences prefs = Global.User.getPreferences();

		// Slider from 2 (10x10) down to 0, up to 5, back to 4: each text names the next puzzle's grid.
		View slider = main.findViewById(R.id.sliderPuzzleDifficulty);
		assertEquals("10 x 10", text(main, R.id.tvPuzzleDifficulty));
		int value = 2;
		for (int next : new int[] { 1, 0, 1, 2, 3, 4, 5, 4 }) {
			tap(slider, next < value ? 2 : slider.getWidth() - 10, 10);
			value = next;
			int size = 6 + 2 * value;
			assertEquals(size + " x " + size, text(main, R.id.tvPuzzleDifficulty));
			assertEquals(size, prefs.getPuzzleGridSize());
		}

		// Each switch is on; a tap left of its knob turns only its own setting off.
		tap(main.findViewById(R.id.toggleDiagonally), 5, 18);
		assertTrue(!prefs.isWordsDiagonally() && prefs.isStrikeThrough());
		assertText(main, R.id.tvDiagonally, R.string.showdiagonallyoff);
		assertText(main, R.id.tvStrikeThrough, R.string.strikethroughon);
		tap(main.findViewById(R.id.toggleStrikeThrough), 5, 18);
		assertTrue(!prefs.isStrikeThrough() && !prefs.isWordsDiagonally() && prefs.isUseSoundFX());
		assertText(main, R.id.tvStrikeThrough, R.string.strikethroughoff);
		tap(main.findViewById(R.id.toggleSFX), 5, 18);
		assertTrue(!prefs.isUseSoundFX() && prefs.isUseMusic());
		assertText(main, R.id.tvSFX, R.string.sfxoff);
		// A tap right of the knob turns it on again.
		tap(main.findViewById(R.id.toggleDiagonally), 50, 18);
		assertTrue(prefs.isWordsDiagonally() && !prefs.isStrikeThrough());
		assertText(main, R.id.tvDiagonally, R.string.showdiagonallyon);

		ListBox words = main.findViewById(R.id.lbWordList);
		words.getChildAt(1).performClick();
		assertEquals("NL", prefs.getLanguage());
		assertEquals(GlobalSystem.colorAccent, ((TextView) words.getChildAt(1)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) words.getChildAt(0)).getCurrentTextColor());
		Global.User.setPuzzlePoints(1234);

		// A restart in a new process brings all of it back.
		controller.pause().stop().destroy();
		Global.User = null;
		Global.gameServiceConnection = null;
		main = launch().get();
		prefs = Global.User.getPreferences();
		assertEquals(14, prefs.getPuzzleGridSize());
		assertTrue(prefs.isWordsDiagonally() && !prefs.isStrikeThrough() && !prefs.isUseSoundFX() && prefs.isUseMusic());
		assertEquals("NL", prefs.getLanguage());
		assertEquals("1234", text(main, R.id.tvmainPuzzlePoints));
		assertText(main, R.id.tvStrikeThrough, R.string.strikethroughoff);
		// The restored switch acts from where it was: a tap right of its knob turns it on.
		tap(main.findViewById(R.id.toggleStrikeThrough), 50, 18);
		assertTrue(prefs.isStrikeThrough());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void optionControlsActAndDrawInTheirOwnCoordinates() throws Exception {
		ActivityController<Activity> controller = launch();
		Activity main = controller.get();
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		// A TextBlock without a textSize of its own takes the fontSize dimension, in pixels.
		assertEquals(main.getResources().getDimension(R.dimen.fontSize),
				((TextView) main.findViewById(R.id.tvPuzzleSizeText)).getTextSize(), 0.01);

		// The slider and a switch, placed away from their parents' left edges.
		View slider = main.findViewById(R.id.sliderPuzzleDifficulty);
		View diagonal = main.findViewById(R.id.toggleDiagonally);
		((View) slider.getParent()).setPadding(40, 0, 0, 0);
		((View) diagonal.getParent()).setPadding(100, 0, 0, 0);
		settle();
		frame(main);

		// A stored difficulty that comes back on resume moves the drawn mark; the bar fills the view.
		Global.User.getPreferences().setDifficulty(PuzzleDifficulty.XXL);
		controller.pause().resume();
		frame(main);
		int step = slider.getWidth() / 5;
		Rect full = get(slider, "fullRect"), active = get(slider, "activeRect");
		assertEquals(new Rect(0, full.top, slider.getWidth(), full.bottom), full);
		assertEquals(5 * step, active.right);

		// A drag that starts on the mark moves it two steps left.
		int[] at = new int[2];
		slider.getLocationOnScreen(at);
		touch(slider, MotionEvent.ACTION_DOWN, at[0] + 5 * step, at[1] + 10);
		touch(slider, MotionEvent.ACTION_MOVE, at[0] + 3 * step, at[1] + 10);
		touch(slider, MotionEvent.ACTION_UP, at[0] + 3 * step, at[1] + 10);
		assertEquals("12 x 12", text(main, R.id.tvPuzzleDifficulty));

		// A tap left of the knob turns the switch off, one right of it on, and one left of it off again.
		for (boolean on : new boolean[] { false, true, false }) {
			tap(diagonal, on ? 70 : 5, 18);
			assertEquals(on, Global.User.getPreferences().isWordsDiagonally());
		}
		assertText(main, R.id.tvDiagonally, R.string.showdiagonallyoff);
	}

	@Test
	public void contactMailsAndReviewsWithWebFallback() throws Exception {
		Activity main = launch().get();
		main.findViewById(R.id.buttonemail).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(main.getString(R.string.emailaddress), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		main.findViewById(R.id.buttonreview).performClick();
		assertEquals(Uri.parse("market://details?id=" + Global.APPNAME),
				shadowOf(main).getNextStartedActivity().getData());

		// Without a store app the market link fails and the web page opens.
		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + Global.APPNAME);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		shadowOf(main.getApplication()).checkActivities(true);
		main.findViewById(R.id.buttonreview).performClick();
		assertEquals(web, shadowOf(main).getNextStartedActivity().getData());
	}

	@Test
	public void freeEditionSellsThePaidOneAndShowsTheBanner() throws Exception {
		ActivityController<Activity> controller = launch();
		Activity main = controller.get();
		main.findViewById(R.id.buygamebutton).performClick();
		assertEquals(Uri.parse("market://details?id=" + Global.PAIDAPPNAME),
				shadowOf(main).getNextStartedActivity().getData());

		// With a saved game, Continue opens the game screen, whose banner asks the ad stand-in for an ad.
		WordDictionaryManager.LoadWords("EN");
		Category category = WordDictionaryManager.getCategories("EN").get(0);
		GameStorageHelper.SaveGame(main, new Game(Global.User, category.getId(), category.getName()));
		controller.pause().resume();
		main.findViewById(R.id.continuegamebutton).performClick();
		Activity game = next(main).get();
		assertEquals(View.VISIBLE, game.findViewById(R.id.adViewBanner).getVisibility());
		assertTrue(ShadowLog.getLogsForTag("Banners_class").stream()
				.anyMatch(log -> log.msg.equals("I failed to receive an ad")));
	}
}
