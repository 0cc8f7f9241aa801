/*
 * Round-trips a game and a user through GameStorageHelper under Robolectric. Each test first
 * checks that nothing is stored, then saves, checks that the data exists, loads it back and
 * compares it field by field. The game test ends by removing the save and checking that loading
 * then gives null.
 */
package com.pritatro.wordsearch.helpers;

import static org.junit.Assert.*;

import android.content.Context;

import com.pritatro.wordsearch.Global;
import com.pritatro.wordsearch.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameStorageHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedGameComesBackUntilRemoved() {
		// The dictionary is initialised before the Game is built, because the game's puzzle takes
		// its words from the A002 category.
		WordDictionaryManager.Initialize(context.getAssets());
		// Global.User is set only while the Game is constructed and is cleared right after, so the
		// save and load below run with no global user.
		Global.User = new User();
		Game game = new Game(Global.User, "A002", "Fruit and Vegetables");
		Global.User = null;
		Puzzle puzzle = game.getPuzzle();
		// Marking word 1 as solved means the loaded puzzle must report exactly one solved word
		// with the same text, and GetCorrectWords must count it too.
		puzzle.getSolvedWords().add(puzzle.getWords().get(1));
		game.setPuzzlePoints(180);
		game.setGameTime(65000);
		assertFalse(GameStorageHelper.GameExists(context));

		GameStorageHelper.SaveGame(context, game);
		assertTrue(GameStorageHelper.GameExists(context));
		Game loaded = GameStorageHelper.LoadGame(context);
		Puzzle p = loaded.getPuzzle();
		assertEquals(180, loaded.getPuzzlePoints());
		assertEquals(65000, loaded.getGameTime());
		assertEquals(puzzle.getWidth(), p.getWidth());
		for (int x = 0; x < p.getWidth(); x++)
			for (int y = 0; y < p.getHeight(); y++)
				assertEquals(puzzle.getCell(x, y), p.getCell(x, y));
		assertEquals(puzzle.getWords().size(), p.getWords().size());
		for (int i = 0; i < p.getWords().size(); i++) {
			PuzzleWord a = puzzle.getWords().get(i), b = p.getWords().get(i);
			assertEquals(a.getText(), b.getText());
			// Start points and direction deltas are compared with a tolerance of zero, so each
			// coordinate must come back exactly.
			assertEquals(a.getStartPoint().X, b.getStartPoint().X, 0);
			assertEquals(a.getStartPoint().Y, b.getStartPoint().Y, 0);
			assertEquals(a.getDirectionDelta().X, b.getDirectionDelta().X, 0);
			assertEquals(a.getDirectionDelta().Y, b.getDirectionDelta().Y, 0);
		}
		assertEquals(1, p.getSolvedWords().size());
		assertEquals(1, p.GetCorrectWords().size());
		assertEquals(puzzle.getWords().get(1).getText(), p.getSolvedWords().get(0).getText());

		GameStorageHelper.RemoveGame(context);
		assertFalse(GameStorageHelper.GameExists(context));
		// Once RemoveGame has run, LoadGame gives null rather than an empty game.
		assertNull(GameStorageHelper.LoadGame(context));
	}

	@Test
	public void savedUserComesBack() {
		User user = new User();
		user.setUserName("Anna");
		user.setPuzzlePoints(1234);
		Preferences prefs = user.getPreferences();
		prefs.SetLanguage("NL");
		// All four flags are set to false, so the single assertFalse joined with || fails if any
		// one of them comes back true.
		prefs.setDifficulty(PuzzleDifficulty.XXL);
		prefs.setWordsDiagonally(false);
		prefs.setStrikeThrough(false);
		prefs.setUseMusic(false);
		prefs.setUseSoundFX(false);
		assertFalse(GameStorageHelper.UserDataExists(context));

		GameStorageHelper.SaveUserData(context, user);
		assertTrue(GameStorageHelper.UserDataExists(context));
		User loaded = GameStorageHelper.LoadUserData(context);
		assertEquals("Anna", loaded.getUserName());
		assertEquals(1234, loaded.getPuzzlePoints());
		Preferences p = loaded.getPreferences();
		assertEquals("NL", p.getLanguage());
		assertEquals(PuzzleDifficulty.XXL, p.getDifficulty());
		assertFalse(p.isWordsDiagonally() || p.isStrikeThrough() || p.isUseMusic() || p.isUseSoundFX());
	}
}
