/*
 * A Drawable that fills its bounds with one colour and serves as a cell highlight whose opacity is
 * animated through setAlpha. Initialize places it on a grid cell, and setAlpha rewrites the alpha
 * channel of the current colour.
 */
package com.pritatro.wordsearch.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.pritatro.wordsearch.model.Point;

public class PuzzleLetterBackgroundControl extends Drawable {

	private int color;

	/**
	 * Stores the colour with its own alpha channel. getAlpha still reports the last value passed
	 * to setAlpha, so callers set the colour first and the alpha after it.
	 */
	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	Rect somerect = new Rect();

	private final Paint backGroundPaint = new Paint();
	private int blockSize;
	private Point point;

	private int alpha = 0;

	public PuzzleLetterBackgroundControl() {
		backGroundPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect r = getBounds();
		backGroundPaint.setColor(color);

		canvas.drawRect(r, backGroundPaint);

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getAlpha() {
		return this.alpha;
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		// Keeps the RGB values and replaces only the alpha; for example, an opaque colour after
		// setAlpha(128) is drawn half transparent.
		this.color = Color.argb(alpha, Color.red(color), Color.green(color),
				Color.blue(color));
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		// nothing to do
	}

	/**
	 * The bounds cover exactly one cell. Point (3,1) with blockSize 20 gives left 60, top 20,
	 * right 80 and bottom 40. The int casts drop any fraction of the coordinates.
	 */
	public void Initialize(Point point, int blockSize) {
		this.blockSize = blockSize;
		this.point = point;

		int x0 = (int) point.X * blockSize;
		int y0 = (int) point.Y * blockSize;
		int x1 = ((int) point.X + 1) * blockSize;
		int y1 = ((int) point.Y + 1) * blockSize;

		setBounds(x0, y0, x1, y1);

	}
}
