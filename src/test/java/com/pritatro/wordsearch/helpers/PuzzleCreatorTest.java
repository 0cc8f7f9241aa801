/*
 * Checks PuzzleCreator, one shared instance for every test here, by checking rules over repeated
 * random runs rather than fixed grids. The rules are: each word reads along its start point and
 * direction delta, its own cells and no others report its slot, every cell holds a letter, picked
 * words are distinct, and the shuffled title clone maps each cell to a distinct original cell. The
 * last test builds whole Games from the German dictionary and checks grid size and word length
 * against the user's difficulty.
 */
package com.pritatro.wordsearch.helpers;

import static org.junit.Assert.*;

import com.pritatro.wordsearch.Global;
import com.pritatro.wordsearch.model.*;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PuzzleCreatorTest {

	private static final PuzzleCreator creator = PuzzleCreator.getInstance();

	/**
	 * Reports the first cell that is not a letter, with its coordinates, so a cell left unfilled
	 * fails the test.
	 */
	private static void assertNoBlank(Puzzle p) {
		for (int x = 0; x < p.getWidth(); x++)
			for (int y = 0; y < p.getHeight(); y++)
				assertTrue("blank at " + x + "," + y, Character.isLetter(p.getCell(x, y)));
	}

	@Test
	public void createdPuzzleHoldsEveryWordAlongItsDirection() {
		// The mixed-case word with spaces and apostrophes must still be placed. Each stored text
		// character is compared with a grid cell, and every cell must be a letter, so its stored
		// text can hold only letters.
		List<String> words = Arrays.asList("ELEPHANT", "rock 'n' roll", "HORSE", "CAT", "DOG", "GIRAFFE", "ZEBRA", "MOUSE");
		for (boolean diagonally : new boolean[] { false, true }) {
			int diagonals = 0;
			// Forty runs per setting give the random placement many chances to put a word
			// diagonally; with diagonally false, none of them may.
			for (int n = 0; n < 40; n++) {
				Puzzle p = creator.Create(11, 9, "A001", "Animals", words, diagonally);
				assertEquals(words.size(), p.getWords().size());
				for (PuzzleWord w : p.getWords()) {
					int x = (int) w.getStartPoint().X, y = (int) w.getStartPoint().Y;
					int dx = (int) w.getDirectionDelta().X, dy = (int) w.getDirectionDelta().Y;
					String text = w.getText();
					for (int i = 0; i < text.length(); i++)
						assertEquals(text, text.charAt(i), p.getCell(x + i * dx, y + i * dy));
					// The end point is the start plus (length - 1) deltas, so CAT from (2,3) with
					// delta (1,1) ends at (4,5).
					assertEquals(x + (text.length() - 1) * dx, (int) w.getEndPoint().X);
					assertEquals(y + (text.length() - 1) * dy, (int) w.getEndPoint().Y);
					// The word's slot is found on its own cells and on no other.
					for (int cx = 0; cx < p.getWidth(); cx++)
						for (int cy = 0; cy < p.getHeight(); cy++) {
							boolean on = false;
							for (int i = 0; i < text.length(); i++)
								on |= cx == x + i * dx && cy == y + i * dy;
							// The slot lookup must list w on every cell of the word and on no
							// other cell.
							assertEquals(on, p.GetWordSlotsAt(new Point(cx, cy)).contains(w));
						}
					if (dx != 0 && dy != 0)
						diagonals++;
				}
				assertNoBlank(p);
			}
			// At least one diagonal word is required when diagonals are allowed, and none may
			// appear when they are not.
			assertEquals(diagonally, diagonals > 0);
		}

		// A word that fills a whole row fits; a longer one makes Create give up.
		assertNotNull(creator.Create(5, 5, "", "", Arrays.asList("HORSE"), true));
		// In a 5x5 grid, HORSE (5 letters) fills a row, but ELEPHANT (8 letters) fits in no
		// direction, so Create returns null for the whole list instead of leaving that word out.
		assertNull(creator.Create(5, 5, "", "", Arrays.asList("HORSE", "ELEPHANT"), true));
	}

	@Test
	public void pickPuzzleWordsTakesUpToSizeWithoutRepeats() {
		List<String> words = Arrays.asList("A", "B", "C", "D", "E", "F", "G");
		// Picking 5 of the 7 words gives 5 distinct members of the list; asking for 10 gives back
		// every word.
		List<String> picked = creator.PickPuzzleWords(5, words);
		assertEquals(5, picked.size());
		assertEquals(5, new HashSet<String>(picked).size());
		assertTrue(words.containsAll(picked));
		assertEquals(new HashSet<String>(words), new HashSet<String>(creator.PickPuzzleWords(10, words)));
	}

	@Test
	public void titleCloneMapsBackToTheOriginal() {
		// The title screen's grid: no words, random letters only, then shuffled.
		Puzzle original = creator.Create(10, 7, "", "", new ArrayList<String>(), false);
		assertNoBlank(original);
		List<Point> list = new ArrayList<Point>();
		// The list gets one source Point per clone cell, indexed as x * height + y, so clone cell
		// (2,3) reads entry 2*7+3 = 17.
		Puzzle clone = creator.CreateRandomizedPuzzleClone(original, list);
		assertEquals(70, list.size());
		Set<Integer> cells = new HashSet<Integer>();
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 7; y++) {
				Point p = list.get(x * 7 + y);
				// Each source point is encoded as X * 7 + Y; getting 70 distinct values shows that
				// no original cell is used twice, so the clone is a true shuffle.
				cells.add((int) p.X * 7 + (int) p.Y);
				assertEquals(original.getCell((int) p.X, (int) p.Y), clone.getCell(x, y));
			}
		assertEquals(70, cells.size());
	}

	@Test
	public void gameGetsTheUsersGridSizeAndOnlyWordsThatFit() {
		WordDictionaryManager.Initialize(RuntimeEnvironment.getApplication().getAssets());
		for (PuzzleDifficulty d : new PuzzleDifficulty[] { PuzzleDifficulty.ExtraSmall, PuzzleDifficulty.ExtraLarge }) {
			User user = new User();
			user.getPreferences().setDifficulty(d);
			user.getPreferences().SetLanguage("DE");
			// Global.User points at this user while its Game is built and is reset to null after
			// the loop.
			Global.User = user;
			int size = user.getPreferences().getPuzzleGridSize();
			Puzzle p = new Game(user, "A001", "Tiere").getPuzzle();
			assertEquals(size, p.getWidth());
			assertEquals(size, p.getHeight());
			assertFalse(p.getWords().isEmpty());
			List<String> category = WordDictionaryManager.getWordsForCategory("DE", "A001");
			for (PuzzleWord w : p.getWords()) {
				assertTrue(w.getText(), category.contains(w.getText()));
				// No chosen word may be longer than the grid side for the chosen difficulty.
				assertTrue(w.getText(), w.getText().length() <= size);
			}
			assertNoBlank(p);
		}
		Global.User = null;
	}
}
