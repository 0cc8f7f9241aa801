/*
 * A View that draws the puzzle grid: for each cell a solved-word highlight, a selection highlight
 * and the letter, plus optional strike-through lines over solved words. InitializePuzzle must run
 * before the view draws. It builds the three cell matrices, sizes the cells from the given width
 * and replays words already solved. UpdateSelectionBlocks and addSolvedWord change highlight
 * opacity through AlphaFlinger runnables, which step a Scroller and repost themselves on the view
 * each frame. All matrices are indexed [x][y].
 */
package com.pritatro.wordsearch.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.pritatro.wordsearch.Global;
import com.pritatro.wordsearch.GlobalSystem;
import com.pritatro.wordsearch.model.Point;
import com.pritatro.wordsearch.model.Puzzle;
import com.pritatro.wordsearch.model.PuzzleWord;

import java.util.ArrayList;

public class PuzzleLetterCanvas extends View {
	/**
	 * Animates the alpha of one background. The Scroller's x offset moves from the start alpha to
	 * the end alpha, and each run applies the current value and reposts itself until the scroller
	 * ends.
	 */
	private class AlphaFlinger implements Runnable {
		private final Scroller scroller;
		private final PuzzleLetterBackgroundControl bgControl;

		// Create a flinger
		AlphaFlinger(PuzzleLetterBackgroundControl background) {
			this.scroller = new Scroller(getContext());
			this.bgControl = background;
		}

		// Start a scroller moving
		void start(int startAlpha, int endAlpha, int duration) {
			// The scroller interpolates between two values; its x offset
			// is used as the alpha value.
			this.scroller.startScroll(startAlpha, 0, endAlpha - startAlpha, 0,
					duration);
			// Get the next frame run.
			post(this);
		}

		// Work out the next frame
		@Override
		public void run() {
			// Once finished, either by reaching the end or by abort(), the runnable stops
			// reposting and asks for one last redraw.
			if (scroller.isFinished()) {
				// Invalidate to ensure we get a final paint when done
				invalidate();
				return;
			}
			// Still more to do..
			final boolean more = scroller.computeScrollOffset();
			final int alpha = scroller.getCurrX();
			bgControl.setAlpha(alpha);
			invalidate();
			if (more) {
				post(this); // Add us again to get the next frame
			}
		}

		public boolean isFinished() {
			return scroller.isFinished();
		}

		public void abort() {
			scroller.forceFinished(true);
		}
	}

	private PuzzleLetterControl[][] letterControlMatrix;

	private PuzzleLetterBackgroundControl[][] letterBackgroundMatrix;

	private PuzzleLetterBackgroundControl[][] letterSolvedBackgroundMatrix;

	private ArrayList<Rect> linesList;
	private Paint lightLinePaint;

	/**
	 * One flinger per cell for selection fades, created on first use, so a new fade can abort the
	 * one still running on that cell.
	 */
	private AlphaFlinger[][] alphaFlingers;

	private Puzzle puzzle;
	int blockSize;

	int screenWidth = 240;

	public PuzzleLetterCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PuzzleLetterCanvas(Context context) {
		super(context);
		init();
	}

	private void init() {
		linesList = new ArrayList<Rect>();
		lightLinePaint = new Paint();
		lightLinePaint.setStyle(Paint.Style.STROKE);
		lightLinePaint.setColor(Color.argb(160, 184, 184, 184));

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (puzzle == null) {
			setMeasuredDimension(screenWidth, screenWidth);
		} else {
			// Measures one pixel beyond the grid's width and height; for example, 12 columns of 40
			// px measure 481.
			setMeasuredDimension(GetActualWidth() + 1, GetActualHeight() + 1);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The drawing order sets the layering: the solved highlight first, the selection highlight
		// over it, then the letter on top. Strike lines are drawn last, over everything.
		for (int x = 0; x < puzzle.getWidth(); x++) {
			for (int y = 0; y < puzzle.getHeight(); y++) {
				letterSolvedBackgroundMatrix[x][y].draw(canvas);
				letterBackgroundMatrix[x][y].draw(canvas);
				letterControlMatrix[x][y].draw(canvas);
			}
		}
		// The stroke is a fifth of a cell and at least 1 px: blockSize 40 gives 8, and blockSize 3
		// gives 1.
		int linewidth = blockSize / 5;
		if (linewidth == 0)
			linewidth = 1;
		lightLinePaint.setStrokeWidth(linewidth);
		for (Rect rect : linesList) {
			canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom,
					lightLinePaint);
		}

	}

	public void InitializePuzzle(Puzzle puzzle, int screenWidth) {
		this.screenWidth = 240;
		this.puzzle = puzzle;
		// Cells are square and sized from the width parameter alone, by integer division; for
		// example, 500 / 12 columns gives 41.
		blockSize = screenWidth / puzzle.getWidth();
		alphaFlingers = new AlphaFlinger[puzzle.getWidth()][puzzle.getHeight()];

		letterControlMatrix = new PuzzleLetterControl[puzzle.getWidth()][puzzle
				.getHeight()];
		letterSolvedBackgroundMatrix = new PuzzleLetterBackgroundControl[puzzle
				.getWidth()][puzzle.getHeight()];
		letterBackgroundMatrix = new PuzzleLetterBackgroundControl[puzzle
				.getWidth()][puzzle.getHeight()];

		for (int x = 0; x < puzzle.getWidth(); x++) {
			for (int y = 0; y < puzzle.getHeight(); y++) {
				PuzzleLetterControl c = new PuzzleLetterControl();
				c.InitializeLetter(puzzle.getCell(x, y), new Point(x, y),
						blockSize);

				letterControlMatrix[x][y] = c;

				// create selection background matrix
				PuzzleLetterBackgroundControl bg = new PuzzleLetterBackgroundControl();
				bg.Initialize(new Point(x, y), blockSize);
				bg.setColor(GlobalSystem.colorAccent);
				// The colour is set before the alpha because setAlpha keeps the colour's RGB. Both
				// highlights start fully transparent.
				bg.setAlpha(0);
				letterBackgroundMatrix[x][y] = bg;

				PuzzleLetterBackgroundControl sbg = new PuzzleLetterBackgroundControl();
				sbg.Initialize(new Point(x, y), blockSize);
				sbg.setColor(GlobalSystem.colorSolvedAccent);
				sbg.setAlpha(0);
				// create solved words background matrix
				letterSolvedBackgroundMatrix[x][y] = sbg;

				alphaFlingers[x][y] = null;
			}
		}

		// check if solved words avail
		for (PuzzleWord word : this.puzzle.getSolvedWords()) {
			// Replays words solved earlier, so a restored game shows its highlights and strike
			// lines.
			addSolvedWord(word);
		}
		// Centres the grid horizontally. With a width of 500 and 12 columns of 41, the grid is 492
		// wide and each side gets 4 px of padding.
		int xpadding = (screenWidth - GetActualWidth()) / 2;
		setPadding(xpadding, 0, xpadding, 0);
	}

	/**
	 * Walks the word one cell per letter, from its start point along the direction delta, and
	 * fades each solved background to full opacity over 400 ms. These flingers are not stored, so
	 * nothing aborts them.
	 */
	public void addSolvedWord(PuzzleWord word) {
		double cellX = word.getStartPoint().X;
		double cellY = word.getStartPoint().Y;

		for (int i = 0; i < word.getText().length(); i++) {
			PuzzleLetterBackgroundControl ctrl = letterSolvedBackgroundMatrix[(int) cellX][(int) cellY];

			AlphaFlinger flinger = new AlphaFlinger(ctrl);
			flinger.start(ctrl.getAlpha(), 255, 400);
			cellX += word.getDirectionDelta().X;
			cellY += word.getDirectionDelta().Y;
		}

		// Add strike through line
		if ((Global.User.getPreferences() != null)
				&& Global.User.getPreferences().isStrikeThrough()) {

			Rect rect = new Rect();
			// The line runs from 0.4 of a cell before the centre of the start cell to 0.4 past the
			// centre of the end cell. For start (1,2), end (4,2), delta (1,0) and blockSize 20, it
			// goes from (22,50) to (98,50).
			rect.left = (int) ((word.getStartPoint().X + 0.5 + 0.4 * -word
					.getDirectionDelta().X) * blockSize);
			rect.right = (int) ((word.getEndPoint().X + 0.5 + 0.4
					* word.getDirectionDelta().X) * blockSize);
			rect.top = (int) ((word.getStartPoint().Y + 0.5 + 0.4 * -word
					.getDirectionDelta().Y) * blockSize);
			rect.bottom = (int) ((word.getEndPoint().Y + 0.5 + 0.4 * word
					.getDirectionDelta().Y) * blockSize);

			linesList.add(rect);
		}

	}

	public void UpdateSelectionBlocks(android.graphics.Point gridCell, boolean selected) {

		// gridCell has to lie inside the puzzle, or the array access throws.
		PuzzleLetterBackgroundControl ctrl = letterBackgroundMatrix[gridCell.x][gridCell.y];
		AlphaFlinger flinger = alphaFlingers[gridCell.x][gridCell.y];
		if (flinger == null) {
			flinger = new AlphaFlinger(ctrl);
			alphaFlingers[gridCell.x][gridCell.y] = flinger;
		}
		// Stops any fade still running on this cell first, so an old fade does not keep writing
		// the cell's alpha.
		if (!flinger.isFinished()) {
			flinger.abort();
		}

		// Selecting shows the highlight at once; deselecting fades it from its current alpha to 0
		// over 400 ms.
		if (selected) {
			ctrl.setAlpha(255);
			invalidate();
		} else {
			flinger.start(ctrl.getAlpha(), 0, 400);
		}
	}

	/**
	 * Both size getters return 0 until a puzzle is set, which is the case onMeasure checks.
	 */
	public int GetActualHeight() {
		if (puzzle == null)
			return 0;
		else
			return puzzle.getHeight() * blockSize;
	}

	public int GetActualWidth() {
		if (puzzle == null)
			return 0;
		else
			return puzzle.getWidth() * blockSize;
	}

}
