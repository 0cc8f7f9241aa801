/*
 * Drives the app against the game service at gameService.getUrl(), both as a user and directly.
 * seed sends plain HTTP calls to set up profiles and scores before the app starts. start sets the
 * device id the app signs in with, launches the app and lets its sign-in run. save types a
 * username and waits for the service's answer. The first test covers creating a profile, rejected
 * names and taking over a score on resume. The second plays a puzzle to its end and checks where
 * the new total is ranked among twenty seeded users.
 */
package com.pritatro.wordsearch;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatro.wordsearch.model.Point;
import com.pritatro.wordsearch.model.PuzzleWord;
import com.pritatro.wordsearchlite.R;
import com.pritatro.wp.controls.Pivot;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 8 (rankings) and 9 (profile) against the game service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameServiceTest extends AppTestBase {

	/**
	 * Query tail for a submitscore call; it ends with "value=" so the score is appended right
	 * after it.
	 */
	private static final String BOARD = "&gameId=00000000-0000-0000-0000-000000000000&mode=0&level=0&value=";

	/**
	 * Sends one GET to the service and fails the test unless the status is 200; the body is read
	 * and dropped.
	 */
	private static void seed(String call) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(gameService.getUrl() + call).openConnection();
		assertEquals(200, c.getResponseCode());
		c.getInputStream().readAllBytes();
	}

	/** Starts the app on a device with the given ANDROID_ID and lets its authentication run. */
	private static ActivityController<Activity> start(String device) throws Exception {
		Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, device);
		ActivityController<Activity> controller = launch();
		// Advances the main looper's clock by 800 ms so that delayed work from sign-in runs before
		// the caller checks the screen.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
		return controller;
	}

	/** Types the name, saves it, and waits until the answer is shown. */
	private static void save(Activity a, String name) throws Exception {
		((EditText) a.findViewById(R.id.editprofileusername)).setText(name);
		// performClick returns true only when the button has a click listener.
		assertTrue(a.findViewById(R.id.btnupdateprofile).isEnabled());
		assertTrue(a.findViewById(R.id.btnupdateprofile).performClick());
		waitFor(() -> a.findViewById(R.id.updatingProgress).getVisibility() == View.GONE);
	}

	@Test
	public void firstStartCreatesTheProfileAndTheNextResumeWelcomesBack() throws Exception {
		Activity a = start("device-a").get();
		Pivot pivot = a.findViewById(R.id.pivot);
		// A device without a profile is expected to be sent to the profile page.
		waitFor(() -> pivot.getSelectedItem() == a.findViewById(R.id.pivotItemProfile));
		assertTrue(a.findViewById(R.id.editprofileusername).isEnabled());
		// With the name field still empty, saving is not yet allowed.
		assertFalse(a.findViewById(R.id.btnupdateprofile).isEnabled());
		save(a, "Anna");
		assertEquals(a.getString(R.string.profileupdated), text(a, R.id.tvprofileupdatemessage));
		// The new profile's id is what the next finished puzzle submits its score under.
		assertEquals("device-a", Global.User.getGuid());
		assertSame(a.findViewById(R.id.pivotItemGame), pivot.getSelectedItem());

		// A second device, new to the service.
		resetApp();
		// Removing the stored user file makes this start act as a first run, signing in under the
		// new id.
		context().deleteFile("user.dat");
		ActivityController<Activity> controller = start("device-b");
		Activity b = controller.get();
		waitFor(() -> b.findViewById(R.id.editprofileusername).isEnabled());
		// "Anna" is already held by device-a, so the service refuses it.
		save(b, "Anna");
		assertEquals(View.VISIBLE, b.findViewById(R.id.tvprofileupdateerror).getVisibility());
		assertEquals(b.getString(R.string.profileupdateexistserror), text(b, R.id.tvprofileupdateerror));
		// The '*' makes the name invalid; the message changes from the duplicate error.
		save(b, "a*b");
		assertEquals(b.getString(R.string.profileupdateinvalidusernameerror), text(b, R.id.tvprofileupdateerror));
		save(b, "Bert");
		assertEquals(View.GONE, b.findViewById(R.id.tvprofileupdateerror).getVisibility());
		assertEquals(b.getString(R.string.profileupdated), text(b, R.id.tvprofileupdatemessage));

		// Points reached elsewhere are taken over on the next resume.
		seed("submitscore?userToken=device-b" + BOARD + "500");
		// Pause and resume make the app sign in again and fetch the score seeded for device-b.
		controller.pause().resume();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
		waitFor(() -> text(b, R.id.tvmainPuzzlePoints).equals("500"));
		assertEquals("Welcome back Bert", text(b, R.id.notification));
	}

	@Test
	public void finishedPuzzleIsRankedAmongTheOthers() throws Exception {
		// Scores run from 101000 (r1) to 120000 (r20), so 110500 puts Rita between R10 (110000)
		// and R11 (111000).
		for (int i = 1; i <= 20; i++) {
			seed("createuserprofile?usertoken=r" + i + "&username=R" + i);
			seed("submitscore?userToken=r" + i + BOARD + (100000 + 1000 * i));
		}
		seed("createuserprofile?usertoken=device-r&username=Rita");
		seed("submitscore?userToken=device-r" + BOARD + "110500");
		Activity main = start("device-r").get();
		waitFor(() -> text(main, R.id.tvmainPuzzlePoints).equals("110500"));

		// Play a puzzle to its end.
		Activity game = newGame(main, 0).get();
		View page = game.findViewById(R.id.layout);
		View letters = game.findViewById(R.id.lettercanvas);
		int[] at = new int[2];
		letters.getLocationOnScreen(at);
		// Cell size in pixels: the canvas width divided by the number of grid columns.
		int cell = letters.getWidth() / Global.Game.getPuzzle().getWidth();
		for (PuzzleWord w : Global.Game.getPuzzle().getWords()) {
			Point s = w.getStartPoint(), d = w.getDirectionDelta();
			int n = w.getText().length() - 1;
			// Adding .5 aims at the cell's centre, e.g. column 2 with 48-pixel cells is at[0] +
			// 120.
			touch(page, MotionEvent.ACTION_DOWN, at[0] + (float) (s.X + .5) * cell, at[1] + (float) (s.Y + .5) * cell);
			// The last letter lies n steps from the start along the direction delta.
			touch(page, MotionEvent.ACTION_MOVE, at[0] + (float) (s.X + d.X * n + .5) * cell,
					at[1] + (float) (s.Y + d.Y * n + .5) * cell);
			touch(page, MotionEvent.ACTION_UP, 0, 0);
		}
		assertEquals(View.VISIBLE, game.findViewById(R.id.congratspage).getVisibility());
		// The rankings are expected to show the earlier 110500 plus the points shown on the
		// congratulations page.
		long total = 110500 + Long.parseLong(text(game, R.id.textViewCongratsPoints));

		// The rankings page: the top 15, then the ten rows from three above the user.
		((Pivot) main.findViewById(R.id.pivot)).setSelectedItem(main.findViewById(R.id.pivotItemRankings));
		LinearLayout top = main.findViewById(R.id.layoutTopRankings);
		LinearLayout own = main.findViewById(R.id.layoutYourRanking);
		waitFor(() -> main.findViewById(R.id.progressBarYourRanking).getVisibility() == View.GONE
				&& main.findViewById(R.id.progressBarTopRankings).getVisibility() == View.GONE);
		// Child 0 is not a ranked row; rows 1 to 15 carry ranks 1 to 15.
		assertEquals(16, top.getChildCount());
		int rank = 0;
		for (int i = 1; i <= 15; i++) {
			LinearLayout row = (LinearLayout) top.getChildAt(i);
			assertEquals(String.valueOf(i), ((TextView) row.getChildAt(0)).getText().toString());
			if (((TextView) row.getChildAt(1)).getText().toString().equals("Rita")) {
				rank = i;
				assertEquals(String.valueOf(total), ((TextView) row.getChildAt(2)).getText().toString());
			}
		}
		// R20 keeps first place, so the new total must stay under 120000.
		assertEquals("R20", ((TextView) ((LinearLayout) top.getChildAt(1)).getChildAt(1)).getText().toString());
		// The user's list starts three ranks higher, so rank must exceed 3 for its first row to be
		// rank 1 or lower.
		assertTrue(rank > 3);
		for (int i = 1; i <= 10; i++) {
			LinearLayout row = (LinearLayout) own.getChildAt(i);
			TextView name = (TextView) row.getChildAt(1);
			// Row i shows rank - 4 + i; with rank 9, rows 1 to 10 show ranks 6 to 15, and row 4 is
			// the user's own.
			assertEquals(String.valueOf(rank - 4 + i), ((TextView) row.getChildAt(0)).getText().toString());
			// Only the user's own row is set in the bold typeface.
			assertEquals(i == 4, name.getTypeface() == Global.segoeTypeFaceRealBold);
			assertEquals(i == 4, name.getText().toString().equals("Rita"));
		}
	}
}
