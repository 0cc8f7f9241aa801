/*
 * A Drawable that draws one grid letter in its cell. InitializeLetter stores the letter, the cell
 * and the block size, sets the bounds and makes the text 4 px smaller than the block. draw then
 * centres the character horizontally and places it vertically by the height of "A", so every
 * letter in the grid shares one baseline. Title letters use the light-grey paint and all others
 * the white one.
 */
package com.pritatro.wordsearch.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.pritatro.wordsearch.Global;
import com.pritatro.wordsearch.GlobalSystem;
import com.pritatro.wordsearch.model.Point;

public class PuzzleLetterControl extends Drawable {

	Rect textRect = new Rect();
	public boolean ShowMargin = false;
	public boolean ForceText = false;
	/**
	 * When true, draw uses the light-grey paint instead of the white one.
	 */
	public boolean isTitleLetter = false;
	private final Paint backGroundPaint = new Paint();
	private final Paint lightLinePaint;
	private final Paint darkLinePaint;

	// used when show text
	private final Paint filledTextBackgroundPaint;
	private final Paint emptyTextBackgroundPaint;
	private final Paint lightTextPaint;
	private final Paint darkTextPaint;

	private Point point;
	private char letter;
	private int blockSize;

	public PuzzleLetterControl() {

		backGroundPaint.setStyle(Paint.Style.FILL);
		backGroundPaint.setColor(Color.BLUE);

		lightLinePaint = new Paint();
		lightLinePaint.setColor(Color.WHITE);
		darkLinePaint = new Paint();
		darkLinePaint.setColor(Color.BLACK);
		filledTextBackgroundPaint = new Paint();
		filledTextBackgroundPaint.setColor(GlobalSystem.colorAccent);
		emptyTextBackgroundPaint = new Paint();
		emptyTextBackgroundPaint.setColor(Color.DKGRAY);

		lightTextPaint = new Paint();
		lightTextPaint.setColor(Color.WHITE);
		lightTextPaint.setTextAlign(Align.CENTER);
		lightTextPaint.setAntiAlias(true);
		lightTextPaint.setTypeface(Global.segoeTypeFace);

		darkTextPaint = new Paint();
		darkTextPaint.setColor(Color.LTGRAY);
		darkTextPaint.setTextAlign(Align.CENTER);
		darkTextPaint.setAntiAlias(true); 
		darkTextPaint.setTypeface(Global.segoeTypeFace);

	}

	@Override
	public void draw(Canvas canvas) {
		Paint textPaint = lightTextPaint;
		
		if (isTitleLetter) {
			textPaint = darkTextPaint;
		} 

		Rect r = getBounds();

		// find the height of the letter "A", and the treat this height as
		// full height of the word
		Rect textRectA = new Rect();
		String strA = "A";
		textPaint.getTextBounds(strA, 0, strA.length(), textRectA);

		float x = r.left;
		float y = r.top;

		final String strWord = String.valueOf(letter);
		textPaint.getTextBounds(strWord, 0, strWord.length(), textRect);
		// The paint is centre-aligned, so x is the middle of the block; left 60 with blockSize 40
		// gives 80.5.
		x = x + blockSize / 2 + 0.5f;
		// textRectA.top is negative above the baseline, so subtracting it moves y down until the
		// top of "A" meets the top of the cell. The next step adds half of the spare height. With
		// blockSize 40 and an "A" 26 px tall, y = top + 26 + 7.
		y = y + (-textRectA.top);
		// center the letter vertically within the block
		y = y
				+ ((blockSize - (textRectA.bottom - textRectA.top)) / 2);

		canvas.drawText(strWord, x, y, textPaint);

	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}

	@Override
	public void setAlpha(int alpha) {
		// alpha is not used for letters
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	public void InitializeLetter(char letter, Point point, int blockSize) {
		this.blockSize = blockSize;
		this.letter = letter;
		this.point = point;
		// draw reads only the left and top of these bounds; for point (2,0) and blockSize 30, left
		// is 60 and top is 0.
		setBounds((int)(point.X * blockSize) , (int)(point.Y * blockSize), (int)(point.X * blockSize + (point.X + blockSize)-1) , (int)(point.Y * blockSize + (point.Y + blockSize))-1
				);
		Rect r = getBounds();
		Log.d("Position",
				"Word:"+this.letter + "["+String.valueOf(point.X)+","+String.valueOf(point.Y)+"] "+String.valueOf(r.left)+","+String.valueOf(r.top)+"  -  "+String.valueOf(r.right)+","+String.valueOf(r.bottom));

		// Text 4 px smaller than the block leaves a margin around the letter; blockSize 40 gives
		// 36 px text.
		darkTextPaint.setTextSize(blockSize-4);
		lightTextPaint.setTextSize(blockSize-4);
		
	}

	public char getLetter() {
		return letter;
	}

}
