package com.pritatro.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.pritatro.wordsearchlite.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

		// Let the title letters slide into place, then save the screen.
		settle();
		View root = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen-main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
