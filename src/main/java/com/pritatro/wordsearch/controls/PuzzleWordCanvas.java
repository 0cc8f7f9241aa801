/*
 * Draws the puzzle's word list as left-aligned text that flows into rows and wraps at screenWidth,
 * with solved words in gray, and records each word's hit rectangle for touch lookup.
 * InitializePuzzle sets the width and text size and adds one PuzzleWordVisualInfo per word. onDraw
 * both lays out and paints, writing those rectangles and calculatedHeight. As a result,
 * GetWordVisualInfoAtPosition and GetActualHeight reflect the most recent draw, and onDraw reads
 * wordControlList by position, so the list must be filled in word order beforehand.
 */
package com.pritatro.wordsearch.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pritatro.wordsearch.Global;
import com.pritatro.wordsearch.model.Puzzle;
import com.pritatro.wordsearch.model.PuzzleWord;
import com.pritatro.wordsearchlite.R;

import java.util.ArrayList;

public class PuzzleWordCanvas extends View
{
	private Puzzle puzzle;
	private float scale;
	Paint lightTextPaint;
	Paint darkTextPaint;

	Rect textRect;
	Rect textRectA;
	int blockSize;
	int screenWidth = 240;
    /**
     * Bottom of the last laid-out word, rewritten on each draw.
     */
    int calculatedHeight=0;

	/**
	 * One entry per word in puzzle.getWords() order, appended by InitializePuzzle.
	 */
	private ArrayList<PuzzleWordVisualInfo> wordControlList;

	public PuzzleWordCanvas(Context context)
    {
        super(context);
        init();
    }

	public PuzzleWordCanvas(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

	private void init()
	{
		wordControlList = new ArrayList<>();
		// Display width is only a starting value; InitializePuzzle replaces it with the parent's
		// width.
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		lightTextPaint = new Paint();
		lightTextPaint.setColor(Color.WHITE);
		lightTextPaint.setTextAlign(Paint.Align.LEFT);
		lightTextPaint.setAntiAlias(true);

		darkTextPaint = new Paint();
		darkTextPaint.setColor(Color.GRAY);
		darkTextPaint.setTextAlign(Paint.Align.LEFT);
		darkTextPaint.setAntiAlias(true);

		textRect = new Rect();
		textRectA = new Rect();
	}

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        boolean isFirstWord=true;

        // Spacing follows the fontSize dimension; with 30 pixels, gaps are 10 pixels between
        // columns and 15 between rows, and the first word starts at (5, 5).
        float colSpacing = getResources().getDimension(R.dimen.fontSize)/3;
        float rowSpacing =getResources().getDimension(R.dimen.fontSize)/2;
        float y = rowSpacing/3;
        float left =colSpacing/2;
        float prevY=0;
        float prevLeft=0;
        float prevWidth=0;
        
        if (puzzle!=null)
        {
            // Row height uses the capital A rather than each word, so rows stay evenly spaced
            // whatever letters a word contains.
            lightTextPaint.getTextBounds("A", 0, 1, textRectA); 
            
            int idx=0;

            for (PuzzleWord word : puzzle.getWords())
            {
                lightTextPaint.getTextBounds(word.getText(), 0, word.getText().length(), textRect);
                
                float width;
                
                if (isFirstWord)
                {
                    isFirstWord =false;
                }
                else
                {
                    // prevWidth already includes one colSpacing, so words sit two gaps apart; a
                    // first word 60 pixels wide (width 70 at left 5) puts the second at 5 + 70 +
                    // 10 = 85.
                    left = prevLeft + prevWidth+ colSpacing;
                    y = prevY;
                    
                    // The wrap test uses the bare text width without trailing space, and the first
                    // word is never tested.
                    width = textRect.right - textRect.left;
                    float height = textRectA.bottom - textRectA.top;

                    // wrap to the next row when the word doesn't fit
                    if(left  + width > screenWidth)
                    {
                        left = colSpacing/2;
                        y+=height+rowSpacing;
                    }
                }
                
                // From here width includes one colSpacing of trailing space; it feeds both
                // prevWidth and the hit rectangle.
                width=textRect.right+colSpacing;
                
                // textRectA.top is negative, so the baseline sits one capital height below y.
                float y2=y-textRectA.top;
                prevY=y;
                prevLeft=left;
                prevWidth=width;
                
                
                Paint tp=lightTextPaint;
                
                // A word counts as solved when FindSolvedWord returns non-null.
                if (puzzle.FindSolvedWord(word)!=null)
                    tp=darkTextPaint;

                canvas.drawText(word.getText(), left, y2, tp);

                // Relies on InitializePuzzle having added an entry at this index.
                PuzzleWordVisualInfo newWord = wordControlList.get(idx);

                newWord.Top=y;
                // The hit area reaches half a gap left of the text and, through width plus another
                // colSpacing, two gaps past its right end.
                newWord.Left=left - colSpacing/2;
                newWord.Right=left + width;
                newWord.Right+=colSpacing;

                // Bottom is y plus this word's own text height, so words with descenders reach
                // lower.
                newWord.Bottom=textRect.bottom+y-textRect.top;

                // Since y never decreases, the last word's bottom is the total height.
                calculatedHeight=(int)newWord.Bottom;
                idx++;
            }

        }
    }

    public void InitializePuzzle(Puzzle newPuzzle, int parentWidth)
	{
        screenWidth=parentWidth;
        this.puzzle = newPuzzle;
        blockSize = screenWidth / puzzle.getWidth() -1;
        
        float textSize=15;
        
        // Wider puzzles get smaller text: 15 below 15 columns, 13 for 15 to 17, 12 from 18.
        if (puzzle.getWidth()>=15)
            textSize=13;
        
        if (puzzle.getWidth()>=18)
            textSize=12;

        this.scale = getResources().getDisplayMetrics().density;
        // Scales by density, truncates after adding 0.5, then applies wordScaleFactor; density 2
        // gives (int)30.5 = 30 times that factor.
        float pixels = (int) (textSize * scale + 0.5f) * getResources().getDimension(R.dimen.wordScaleFactor);

        lightTextPaint.setTextSize(pixels);
        lightTextPaint.setTextAlign(Paint.Align.LEFT);
        lightTextPaint.setTypeface(Global.segoeTypeFace);

        darkTextPaint.setTextSize(pixels);
        darkTextPaint.setTextAlign(Paint.Align.LEFT);
        darkTextPaint.setTypeface(Global.segoeTypeFace);
        
		// Appends without clearing; rectangles are filled in only by onDraw.
		for (PuzzleWord word : puzzle.getWords())
		{
		  	PuzzleWordVisualInfo newWord=new PuzzleWordVisualInfo();
		  	newWord.word=word;
		  	wordControlList.add(newWord);
		}
	}
	
	/**
	 * Returns the first entry in word order whose rectangle contains the point, edges included,
	 * with 2 pixels of slack above and below, or null when none does.
	 */
	public  PuzzleWordVisualInfo GetWordVisualInfoAtPosition(Point mousePosition)
    {
        for(PuzzleWordVisualInfo word:wordControlList)
        {
           if (mousePosition.x>=word.Left && mousePosition.x<=word.Right
                   && mousePosition.y>=word.Top-2 && mousePosition.y<=word.Bottom+2)
           {
               return word;
           }
        }
        
        return null;
    }

	public int GetActualHeight()
	{
		return calculatedHeight;
	}

}
