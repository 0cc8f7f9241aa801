/*
 * Drawable that paints one word as a strip of square blocks running from its start cell along its
 * direction. Each block gets a filled background and a centered letter, and grid lines outline the
 * strip. InitializeWord must run first: it sets the block size, text size and bounds, and draw
 * uses only the bounds' top-left plus the direction deltas. The public flags pick the look:
 * ShowEmpty gives dark lines and a gray background without letters, and ForceText brings letters
 * back in light gray.
 */
package com.pritatro.wordsearch.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.pritatro.wordsearch.Global;
import com.pritatro.wordsearch.GlobalSystem;
import com.pritatro.wordsearch.model.Point;
import com.pritatro.wordsearch.model.PuzzleWord;

public class PuzzleWordControl extends Drawable
{
	private PuzzleWord puzzleWord;
	private int blockSize;
	public boolean ShowEmpty=false;
	public boolean ShowMargin=false;
	public boolean ForceText=false;
	
	/**
	 * Scratch rectangle reused for every block.
	 */
	Rect blockRect=new Rect();
	
	
	public PuzzleWord getPuzzleWord() {return puzzleWord;}
	
	private final Paint backGroundPaint=new Paint();
	private final Paint lightLinePaint;
	private final Paint darkLinePaint;
	private final Paint filledTextBackgroundPaint;
	private final Paint emptyTextBackgroundPaint;
	private final Paint lightTextPaint;
	private final Paint darkTextPaint;
	
	public PuzzleWordControl()
	{
		this.backGroundPaint.setStyle(Paint.Style.FILL);
		this.backGroundPaint.setColor(Color.BLUE);

		
		this.lightLinePaint=new Paint();
		this.lightLinePaint.setColor(Color.WHITE);
		
		this.darkLinePaint=new Paint();
		this.darkLinePaint.setColor(Color.BLACK);

		this.filledTextBackgroundPaint=new Paint();
		this.filledTextBackgroundPaint.setColor(GlobalSystem.colorAccent);
		
		this.emptyTextBackgroundPaint=new Paint();
		this.emptyTextBackgroundPaint.setColor(Color.DKGRAY);
		
		lightTextPaint = new Paint();
		lightTextPaint.setColor(Color.WHITE);
		lightTextPaint.setTextAlign(Paint.Align.CENTER);
		lightTextPaint.setAntiAlias(true);
		lightTextPaint.setTypeface(Global.segoeTypeFace);

		darkTextPaint = new Paint();
		darkTextPaint.setColor(Color.LTGRAY);
		darkTextPaint.setTextAlign(Paint.Align.CENTER);
		darkTextPaint.setAntiAlias(true);
		darkTextPaint.setTypeface(Global.segoeTypeFace);
	}
	
	@Override
	public int getOpacity()
	{
		// Alpha and color filters are ignored, and the drawable reports itself opaque.
		return PixelFormat.OPAQUE;
	}

	@Override
	public void setAlpha(int alpha)
	{
		//no op
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		// no op
	}

	@Override
	public void draw(Canvas canvas)
	{
		if (this.puzzleWord==null) return;
	
		Paint linePaint=this.lightLinePaint;
		// Stroke width is the density rounded to whole pixels, so 2.75 becomes 3.
		linePaint.setStrokeWidth((int)(GlobalSystem.Density+0.5f));
		Paint textPaint=this.lightTextPaint;
		Paint textBackgroundPaint=this.filledTextBackgroundPaint;
		
		if (ShowEmpty)
		{
			linePaint=this.darkLinePaint;
			textBackgroundPaint=this.emptyTextBackgroundPaint;
		}
		
		if (ForceText)
			textPaint=this.darkTextPaint;
		
		// Each block is offset idx direction steps from the bounds' top-left.
		int dx=(int)puzzleWord.getDirectionDelta().X;
		int dy=(int)puzzleWord.getDirectionDelta().Y;

		Rect r=getBounds();
				      
		int idx=0;

		Rect textRectA = new Rect();
		// The capital A's height sets one baseline for all letters, whatever each letter's own
		// shape.
		textPaint.getTextBounds("A", 0, 1, textRectA); 
		
		for (char l:puzzleWord.getText().toCharArray())
		{
			float y=r.top+idx*dy*blockSize;
			float x=r.left+idx*dx*blockSize;

			blockRect.left =(int)x;
			blockRect.top =(int)y;
			blockRect.right =(int)x+blockSize;
			blockRect.bottom =(int)y+blockSize;
			
			canvas.drawRect(blockRect, textBackgroundPaint);
	            
	        if (!ShowEmpty || ForceText)
	        {
                // This overwrites blockRect, which only serves as scratch here; the next iteration
                // sets all four sides before using it.
                textPaint.getTextBounds(String.valueOf(l), 0, 1, blockRect); 
    		    
                
                // Center alignment puts the letter's middle at the block center; with blockSize
                // 40, x moves 20.5 pixels right.
                x+=blockSize/2+0.5f;
                
                // vertically center the letter in its block
                y-=textRectA.top;
                y+=(blockSize-(textRectA.bottom-textRectA.top))/2;
                
                // With blockSize 40 and a 26-pixel cap height, the baseline lands 26 + 7 + 1 = 34
                // pixels below the block top.
                canvas.drawText(String.valueOf(l), x, y+1, textPaint);
	        }
	        
			idx++;
		}
		
		int wl=puzzleWord.getText().length();
		
		// Draws wl + 1 cross lines at block boundaries, each one block long; for dx 1, dy 0 they
		// run from (left + i*b, top) down to (left + i*b, top + b).
		for (int i=0; i<=wl; i++)
		{
			canvas.drawLine(r.left+i*dx*blockSize,r.top+i*dy*blockSize,
					        r.left+(i*dx+dy)*blockSize,r.top+(i*dy+dx)*blockSize,linePaint);
		}
		
		// The two long sides of the strip; the second is one block across from the first and
		// extends one extra pixel in the direction of travel.
		canvas.drawLine(r.left, r.top, r.left+wl*dx*blockSize, r.top+wl*dy*blockSize, linePaint);
		canvas.drawLine(r.left+blockSize*dy, r.top+blockSize*dx, r.left+(wl*dx+dy)*blockSize+dx, r.top+(wl*dy+dx)*blockSize+dy, linePaint);
	}

	public void InitializeWord(PuzzleWord word, int blockSize)
	{
		int wordLength=word.getText().length();
		
		this.blockSize=blockSize;
		puzzleWord=word;
		
		// Letters are 4 pixels smaller than a block.
		darkTextPaint.setTextSize(blockSize-4);
		lightTextPaint.setTextSize(blockSize-4);
		
		Point p =word.getStartPoint();
		
		int dx=(int)puzzleWord.getDirectionDelta().X;
		int dy=(int)puzzleWord.getDirectionDelta().Y;
		
		// Bounds span wordLength blocks along the direction and one across; a horizontal 5-letter
		// word at cell (2, 3) with 30-pixel blocks gets (60, 90) to (210, 120).
		setBounds((int)(p.X*blockSize), (int)(p.Y*blockSize), (int)((p.X+dy+wordLength*dx)*blockSize), (int)((p.Y+dx+wordLength*dy)*blockSize));

		Rect r=getBounds();
	
		Log.d("Position","Word:"+puzzleWord.getText()+"["+String.valueOf(p.X)+","+String.valueOf(p.Y)+"] ("+String.valueOf(dx)+","+String.valueOf(dy)+")    "+String.valueOf(r.left)+","+String.valueOf(r.top)+"  -  "+String.valueOf(r.right)+","+String.valueOf(r.bottom));
	}

	public PuzzleWord getWord()
	{
		return puzzleWord;
	}
	
	/**
	 * Changes the empty-background paint itself, so the white stays for every later draw of this
	 * control.
	 */
	public void MarkAsPossibility()
	{
		this.emptyTextBackgroundPaint.setColor(Color.WHITE);
		
	}
}
