/*
 * Drives the app through its screens with Robolectric: launching, choosing language and
 * difficulty, picking a category, dragging over words, finishing and continuing. The helpers at
 * the end turn grid cells into screen touches on the letter canvas. They also read private state
 * by reflection: the activity's game and selectedPoints, and the canvas's linesList. Paths and
 * grids are rendered as strings, so assertions compare text. Puzzles are random, so several tests
 * repeat games until the case they need turns up, always within a bound. Each test starts from the
 * static state and local game service that AppTestBase sets up.
 */
package com.pritatro.wordsearch;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatro.wordsearch.controls.PuzzleLetterCanvas;
import com.pritatro.wordsearch.helpers.GameStorageHelper;
import com.pritatro.wordsearch.model.*;
import com.pritatro.wordsearchlite.R;
import com.pritatro.wp.controls.ListBox;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** New game, play, finish and continue, driven through the screens with clicks and drags. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest extends AppTestBase {

	@Test
	public void newGameListsTheCategoriesOfTheLanguageAndBuildsThePuzzle() throws Exception {
		Activity m = launch().get();
		// Index i selects both the i-th row of the word list ListBox and the matching word list
		// file.
		String[] languages = { "EN", "NL", "DE" };
		for (int i = 0; i < 3; i++) {
			// As the options' word list does; then size 8, 12, 16 and diagonal words only for DE.
			((ListBox) m.findViewById(R.id.lbWordList)).getChildAt(i).performClick();
			Preferences prefs = Global.User.getPreferences();
			// Difficulty indices 1, 3 and 5 give the grid widths 8, 12 and 16 checked below.
			prefs.setDifficulty(PuzzleDifficulty.values()[1 + 2 * i]);
			prefs.setWordsDiagonally(i == 2);
			m.findViewById(R.id.newgamebutton).performClick();
			Activity sel = next(m).get();
			ListView list = sel.findViewById(R.id.listviewCategories);
			Map<String, List<String>> categories = categories(languages[i]);
			List<String> shown = new ArrayList<>();
			for (int r = 0; r < list.getChildCount(); r++)
				shown.add(((TextView) list.getChildAt(r).findViewById(R.id.txtTitle)).getText().toString());
			// The list must show every category of that language's file, in file order.
			assertEquals(new ArrayList<>(categories.keySet()), shown);

			// Picks row i, so each language also uses a different category.
			list.performItemClick(list.getChildAt(i), i, i);
			waitFor(() -> shadowOf(sel).peekNextStartedActivity() != null);
			Activity g = next(sel).get();
			// The stored game and the game on screen must hold the same grid.
			Puzzle p = GameStorageHelper.LoadGame(context()).getPuzzle();
			assertEquals(grid(p), grid(game(g).getPuzzle()));
			assertEquals(8 + 4 * i, p.getWidth());
			assertEquals(shown.get(i), p.getCategoryName());
			assertFalse(p.getWords().isEmpty());
			boolean diagonal = false;
			for (PuzzleWord w : p.getWords()) {
				assertTrue(categories.get(shown.get(i)).contains(w.getText()));
				assertEquals(w.getText(), letters(p, w.getStartPoint(), w.getDirectionDelta(), w.getText().length()));
				// A word is diagonal when its delta moves on both axes, as (1,1) or (1,-1) do.
				diagonal |= w.getDirectionDelta().X != 0 && w.getDirectionDelta().Y != 0;
			}
			assertEquals(i == 2, diagonal);
		}
	}

	@Test
	public void draggingAlongAWordFindsItAndScores() throws Exception {
		Activity m = launch().get();
		Global.User.getPreferences().setDifficulty(PuzzleDifficulty.XXL);
		Set<String> directions = new HashSet<>();
		// Strike-through on in the first game, off after; more games until E, S, SE and NE were met.
		for (int round = 0; round < 2 || directions.size() < 4; round++) {
			assertTrue(round < 10);
			Global.User.getPreferences().setStrikeThrough(round == 0);
			// round % 4 cycles through the first four categories.
			Activity g = newGame(m, round % 4).get();
			Puzzle p = game(g).getPuzzle();
			// Holds the strike-through lines; its size is checked after the words are found.
			List<?> lines = get(g.findViewById(R.id.lettercanvas), "linesList");

			// Two letters spell no word.
			at(g, ACTION_DOWN, 0, 0);
			at(g, ACTION_MOVE, 1, 0);
			at(g, ACTION_UP, 1, 0);
			// The two-letter drag must leave the points at 0.
			assertEquals("0", text(g, R.id.textViewPoints));
			assertTrue(p.getSolvedWords().isEmpty());

			long points = 0;
			List<PuzzleWord> words = words(p);
			// All but the longest word, so the puzzle stays unfinished and the congratulations
			// page stays hidden.
			for (PuzzleWord w : words.subList(0, words.size() - 1)) {
				drag(g, w);
				int n = w.getText().length();
				// The expected points add n * n * 16 / 5 per word with integer division, e.g. a
				// 4-letter word adds 256 / 5 = 51.
				points += n * n * 16 / 5;
				assertTrue(p.getSolvedWords().contains(w));
				assertEquals(String.valueOf(points), text(g, R.id.textViewPoints));
				directions.add(w.getDirectionDelta().X + "," + w.getDirectionDelta().Y);
			}
			// One line per found word only when strike-through is on.
			assertEquals(round == 0 ? words.size() - 1 : 0, lines.size());
			assertEquals(View.GONE, g.findViewById(R.id.congratspage).getVisibility());

			// After 1.1 seconds of real time the shown time must change, so the timer runs while
			// words remain.
			String time = text(g, R.id.textViewTime);
			Thread.sleep(1100);
			settle();
			assertNotEquals(time, text(g, R.id.textViewTime));
		}
	}

	@Test
	public void findingTheLastWordFinishesThePuzzle() throws Exception {
		Activity m = launch().get();
		ActivityController<GameActivity> gc = newGame(m, 1);
		Activity g = gc.get();
		Game game = game(g);
		// Shortest first, so no drag stops early on a shorter word.
		for (PuzzleWord w : words(game.getPuzzle()))
			drag(g, w);

		assertEquals(View.VISIBLE, g.findViewById(R.id.congratspage).getVisibility());
		String points = text(g, R.id.textViewPoints);
		// The congratulations page repeats the game's points and time.
		assertEquals(points, text(g, R.id.textViewCongratsPoints));
		assertEquals(text(g, R.id.textViewTime), text(g, R.id.textViewCongratsTime));
		// The timer stops with the puzzle.
		Thread.sleep(1100);
		settle();
		assertEquals(text(g, R.id.textViewCongratsTime), text(g, R.id.textViewTime));
		// The user starts with no points after the reset, so after one game the total equals this
		// game's points.
		assertEquals(Long.parseLong(points), Global.User.getPuzzlePoints());
		List<SolvedPuzzle> solved = get(Global.User, "solvedPuzzles");
		assertEquals(1, solved.size());
		// The single solved entry must count every word of the puzzle.
		assertEquals(game.getPuzzle().getWords().size(), solved.get(0).getSolvedWords());

		g.findViewById(R.id.anothergamebutton).performClick();
		assertEquals(SelectCategoryActivity.class.getName(),
				shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		// Pausing and stopping after the finish leaves no saved game, while the user data on disk
		// keeps the new points.
		gc.pause().stop();
		assertFalse(GameStorageHelper.GameExists(context()));
		assertEquals(Long.parseLong(points), GameStorageHelper.LoadUserData(context()).getPuzzlePoints());
	}

	@Test
	public void continueBringsBackTheLeftGame() throws Exception {
		ActivityController<Activity> main = launch();
		Activity m = main.get();
		// The same button view is checked after each return to the main screen.
		View continueButton = m.findViewById(R.id.continuegamebutton);
		ActivityController<GameActivity> gc = newGame(m, 2);
		Activity g = gc.get();
		Puzzle p = game(g).getPuzzle();
		List<PuzzleWord> words = words(p);
		drag(g, words.get(0));
		// Lets the timer advance, so the saved time is not the start time.
		Thread.sleep(1100);
		settle();
		String points = text(g, R.id.textViewPoints), time = text(g, R.id.textViewTime);
		// Leaving the game by pause and stop must save it; resuming the main screen then shows
		// Continue.
		gc.pause().stop();
		main.pause().resume();
		assertEquals(View.VISIBLE, continueButton.getVisibility());

		continueButton.performClick();
		ActivityController<GameActivity> gc2 = next(m);
		Activity g2 = gc2.get();
		Puzzle p2 = game(g2).getPuzzle();
		assertEquals(grid(p), grid(p2));
		assertEquals(1, p2.getSolvedWords().size());
		assertEquals(words.get(0).getText(), p2.getSolvedWords().get(0).getText());
		// The restored solved word is drawn again as one line on the canvas.
		assertEquals(1, ((List<?>) get(g2.findViewById(R.id.lettercanvas), "linesList")).size());
		assertEquals(points, text(g2, R.id.textViewPoints));
		// The restored timer does not go back.
		assertTrue(text(g2, R.id.textViewTime).compareTo(time) >= 0);

		// Finished, then Back to menu: no Continue.
		for (PuzzleWord w : words(p2).subList(1, words.size()))
			drag(g2, w);
		g2.findViewById(R.id.backtomenubutton).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(g2).getNextStartedActivity().getComponent().getClassName());
		gc2.pause().stop();
		main.pause().resume();
		assertEquals(View.GONE, continueButton.getVisibility());

		// Left mid-game, then New game: no Continue.
		newGame(m, 0).pause().stop();
		main.pause().resume();
		assertEquals(View.VISIBLE, continueButton.getVisibility());
		// Clicking New game discards the left game, even before a category is chosen.
		m.findViewById(R.id.newgamebutton).performClick();
		main.pause().resume();
		assertEquals(View.GONE, continueButton.getVisibility());
	}

	@Test
	public void aTouchSelectsTheCellUnderItOnEveryGridSize() throws Exception {
		Activity m = launch().get();
		// All six difficulties, with grid widths 6, 8, 10, 12, 14 and 16.
		for (int size = 0; size <= 5; size++) {
			Global.User.getPreferences().setDifficulty(PuzzleDifficulty.values()[size]);
			Activity g = newGame(m, size % 4).get();
			int w = game(g).getPuzzle().getWidth();
			assertEquals(6 + 2 * size, w);
			for (int x = 0; x < w; x++)
				for (int y = 0; y < w; y++) {
					// A touch down alone selects just the cell under it.
					at(g, ACTION_DOWN, x, y);
					assertEquals(path(x, y, 0, 0, 1), selected(g));
					at(g, ACTION_UP, x, y);
				}
			// Up the last column.
			at(g, ACTION_DOWN, w - 1, w - 1);
			for (int y = w - 2; y >= 0; y--)
				at(g, ACTION_MOVE, w - 1, y);
			assertEquals(path(w - 1, w - 1, 0, -1, w), selected(g));
			at(g, ACTION_UP, w - 1, 0);
			// The canvas's last pixel column, right of the grid, starts no selection, nor does a move after it.
			PuzzleLetterCanvas canvas = g.findViewById(R.id.lettercanvas);
			int[] o = new int[2];
			canvas.getLocationOnScreen(o);
			// Two pixels below the canvas top and in its last pixel column, outside the drawn
			// cells.
			touch(g.findViewById(R.id.layout), ACTION_DOWN, o[0] + canvas.getMeasuredWidth() - 1, o[1] + 2);
			at(g, ACTION_MOVE, w - 1, 0);
			// An empty string means no cell is selected.
			assertEquals("", selected(g));
			at(g, ACTION_UP, w - 1, 0);
		}
	}

	@Test
	public void scoringAndSelectionDirection() throws Exception {
		Activity m = launch().get();
		// A 7-letter word on the 10-wide grid: 7 x 7 x 10 / 5 = 98.
		Activity g;
		PuzzleWord seven = null;
		int tries = 0;
		// New games in category 3 until a puzzle holds a 7-letter word, at most 20 tries.
		do {
			assertTrue(tries++ < 20);
			g = newGame(m, 3).get();
			for (PuzzleWord w : game(g).getPuzzle().getWords())
				if (w.getText().length() == 7)
					seven = w;
		} while (seven == null);
		drag(g, seven);
		assertEquals("98", text(g, R.id.textViewPoints));

		// A start cell whose three-letter paths E, SE and S spell no word.
		Puzzle p = game(g).getPuzzle();
		// Starting at 2 keeps every one-step move, including those to s - 1, inside the grid.
		int s = 2;
		// Moves start cell s down the diagonal until none of its three-letter paths east,
		// south-east and south spell a word. The drags below can then never solve a word, and the
		// points stay at 98.
		while (p.FindWord(letters(p, new Point(s, s), new Point(1, 0), 3)) != null
				|| p.FindWord(letters(p, new Point(s, s), new Point(1, 1), 3)) != null
				|| p.FindWord(letters(p, new Point(s, s), new Point(0, 1), 3)) != null)
			s++;
		// One step in each of the eight directions.
		for (int dx = -1; dx <= 1; dx++)
			for (int dy = -1; dy <= 1; dy++) {
				at(g, ACTION_DOWN, s, s);
				at(g, ACTION_MOVE, s + dx, s + dy);
				// Delta (0,0) selects only the start cell; every other delta selects two cells.
				assertEquals(path(s, s, dx, dy, dx == 0 && dy == 0 ? 1 : 2), selected(g));
				at(g, ACTION_UP, s + dx, s + dy);
			}
		// A drag that is not exactly diagonal keeps going straight.
		at(g, ACTION_DOWN, s, s);
		at(g, ACTION_MOVE, s + 1, s);
		at(g, ACTION_MOVE, s + 2, s + 1);
		// Going from (s+1,s) to (s+2,s+1) keeps the selection east, three cells long.
		assertEquals(path(s, s, 1, 0, 3), selected(g));
		at(g, ACTION_MOVE, s + 2, s + 2);
		// Exactly diagonal now, so the selection switches to south-east.
		assertEquals(path(s, s, 1, 1, 3), selected(g));
		at(g, ACTION_MOVE, s, s + 2);
		// The direction follows the current touch from the start, so it turns south.
		assertEquals(path(s, s, 0, 1, 3), selected(g));
		at(g, ACTION_UP, s, s + 2);
		// None of these selections spelled a word, so the points are unchanged.
		assertEquals("98", text(g, R.id.textViewPoints));
	}

	/** Touches the centre of a cell as PuzzleLetterCanvas draws it. */
	private static void at(Activity g, int action, int x, int y) {
		PuzzleLetterCanvas canvas = g.findViewById(R.id.lettercanvas);
		int[] at = new int[2];
		canvas.getLocationOnScreen(at);
		// Cell size is the drawn grid width over the column count. With 480 pixels and 12 columns
		// a cell is 40 pixels, and cell (2,3) is touched at (100,140) from the canvas corner.
		float cell = canvas.GetActualWidth() / game(g).getPuzzle().getWidth();
		// The touch is sent to the layout view, not the canvas, in screen coordinates.
		touch(g.findViewById(R.id.layout), action, at[0] + (x + 0.5f) * cell, at[1] + (y + 0.5f) * cell);
	}

	/**
	 * Down on the first letter, one move per following letter, up on the last.
	 */
	private static void drag(Activity g, PuzzleWord w) {
		int x = (int) w.getStartPoint().X, y = (int) w.getStartPoint().Y;
		int dx = (int) w.getDirectionDelta().X, dy = (int) w.getDirectionDelta().Y;
		at(g, ACTION_DOWN, x, y);
		for (int i = 1; i < w.getText().length(); i++)
			at(g, ACTION_MOVE, x + i * dx, y + i * dy);
		at(g, ACTION_UP, x + (w.getText().length() - 1) * dx, y + (w.getText().length() - 1) * dy);
	}

	/** Shortest first: a selection stops at the first unsolved word it spells (CAT in CATERPILLAR). */
	private static List<PuzzleWord> words(Puzzle p) {
		List<PuzzleWord> words = new ArrayList<>(p.getWords());
		// List.sort is stable, so words of equal length keep the puzzle's order.
		words.sort(Comparator.comparingInt(w -> w.getText().length()));
		return words;
	}

	private static String selected(Activity g) {
		StringBuilder s = new StringBuilder();
		// The activity's selected cells, as android.graphics.Point rather than the model Point.
		for (android.graphics.Point p : GameFlowTest.<List<android.graphics.Point>>get(g, "selectedPoints"))
			s.append(p.x).append(',').append(p.y).append(' ');
		return s.toString();
	}

	/**
	 * Same "x,y " format as selected, so paths compare as strings.
	 */
	private static String path(int x, int y, int dx, int dy, int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++)
			s.append(x + i * dx).append(',').append(y + i * dy).append(' ');
		return s.toString();
	}

	private static String letters(Puzzle p, Point start, Point delta, int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++)
			s.append(p.getCell((int) (start.X + i * delta.X), (int) (start.Y + i * delta.Y)));
		return s.toString();
	}

	private static String grid(Puzzle p) {
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < p.getHeight(); y++)
			s.append(letters(p, new Point(0, y), new Point(1, 0), p.getWidth())).append('\n');
		return s.toString();
	}

	private static Game game(Activity g) {
		return get(g, "game");
	}

	/** Category names and their words, read from the word list file. */
	private static Map<String, List<String>> categories(String language) throws Exception {
		// LinkedHashMap keeps the categories in file order, which the screen order is compared
		// with.
		Map<String, List<String>> categories = new LinkedHashMap<>();
		List<String> words = null;
		List<String> lines = Files.readAllLines(Paths.get("src/main/assets/PuzzleWordsData" + language + ".txt"),
				StandardCharsets.UTF_8);
		// The file's first line is skipped. A line with '|' opens a category named by the text
		// after it, e.g. "7|Fruit" opens Fruit. Other non-empty lines are words of the last opened
		// category.
		for (String line : lines.subList(1, lines.size())) {
			line = line.trim();
			if (line.contains("|"))
				categories.put(line.substring(line.indexOf('|') + 1), words = new ArrayList<>());
			else if (!line.isEmpty())
				words.add(line);
		}
		return categories;
	}
}
