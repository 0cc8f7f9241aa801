package com.pritatro.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pritatro.wordsearch.controls.PuzzleLetterControl;
import com.pritatro.wordsearch.controls.PuzzleLetterTitleCanvas;
import com.pritatro.wordsearchlite.R;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher activity opens on the game page with the title grid, the user's
 * points and the buttons, and the screen is saved to target/screen-main.png to look at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

	@Test
	public void startsOnTheGamePage() throws Exception {
		Activity main = launch().get();
		assertTrue(main instanceof MainActivity);

		assertEquals("0", ((TextView) main.findViewById(R.id.tvmainPuzzlePoints)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.newgamebutton).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.continuegamebutton).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.buygamebutton).getVisibility());
		assertTrue(main.findViewById(R.id.titlelettercanvas).getWidth() > 0);

		// Once the title letters have slid into place they spell the title; save the screen.
		assertEquals("WORD", titleWord(main, 5, 1, 0, 1, 4));
		assertEquals("SEARCH", titleWord(main, 2, 3, 1, 0, 6));
		View root = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen-main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** A Dutch device gets the Dutch title words and word list; German gets the German title. */
	@Test
	@Config(qualifiers = "nl")
	public void dutchDeviceSpellsDutchTitle() throws Exception {
		Activity main = launch().get();
		assertEquals("NL", Global.User.getPreferences().getLanguage());
		assertEquals("WOORD", titleWord(main, 3, 1, 0, 1, 5));
		assertEquals("ZOEKER", titleWord(main, 2, 2, 1, 0, 6));
	}

	@Test
	@Config(qualifiers = "de")
	public void germanDeviceSpellsGermanTitle() throws Exception {
		Activity main = launch().get();
		assertEquals("WORT", titleWord(main, 2, 1, 0, 1, 4));
		assertEquals("SUCHE", titleWord(main, 4, 2, 1, 0, 5));
	}

	/** Reads the letters that have slid to the given title cells once the animation is over. */
	private static String titleWord(Activity main, int x, int y, int dx, int dy, int length) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		PuzzleLetterTitleCanvas canvas = (PuzzleLetterTitleCanvas) main.findViewById(R.id.titlelettercanvas);
		Field field = PuzzleLetterTitleCanvas.class.getDeclaredField("letterControlMatrix");
		field.setAccessible(true);
		PuzzleLetterControl[][] letters = (PuzzleLetterControl[][]) field.get(canvas);
		int blockSize = canvas.GetActualWidth() / letters.length;
		char[] word = new char[length];
		for (PuzzleLetterControl[] column : letters) {
			for (PuzzleLetterControl letter : column) {
				int cellX = Math.round(letter.getBounds().left / (float) blockSize);
				int cellY = Math.round(letter.getBounds().top / (float) blockSize);
				for (int i = 0; i < length; i++) {
					if (cellX == x + i * dx && cellY == y + i * dy)
						word[i] = letter.getLetter();
				}
			}
		}
		return new String(word);
	}
}
