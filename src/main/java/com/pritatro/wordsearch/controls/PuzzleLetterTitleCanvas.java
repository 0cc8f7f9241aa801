/*
 * Builds and animates a word-search title: a letter grid holding two localized words whose letters
 * start scrambled and slide into place, after which the title cells are highlighted.
 * CreateTitlePuzzle writes the words into a new puzzle and gets a randomized clone plus
 * newPointList, which holds each letter's destination cell. It passes both to InitializePuzzle.
 * That method builds per-cell letter and background drawables and precomputes each letter's
 * movement step. It then schedules one ReshuffleFlinger to move the letters and one AlphaFlinger
 * per title cell to fade in its background, and onDraw paints whatever state the flingers last
 * set.
 */
package com.pritatro.wordsearch.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Scroller;

import com.pritatro.wordsearch.GlobalSystem;
import com.pritatro.wordsearch.helpers.PuzzleCreator;
import com.pritatro.wordsearch.model.Point;
import com.pritatro.wordsearch.model.Puzzle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PuzzleLetterTitleCanvas extends View
{
    /**
     * Indexed [x][y] by each letter's starting cell; ReshuffleFlinger changes where a control is
     * drawn but never its index.
     */
    private PuzzleLetterControl[][] letterControlMatrix;
    /**
     * Backgrounds stay at their cells; AlphaFlinger raises the alpha of the ones under the title
     * words.
     */
    private PuzzleLetterBackgroundControl[][] letterBackgroundMatrix;
    private PuzzleLetterBackgroundControl[][] letterSolvedBackgroundMatrix;
	private Puzzle puzzle;
	/**
	 * InitializePuzzle and the highlight loops read index i as the letter that starts at cell (i /
	 * height, i % height), the same x-major order as their loops.
	 */
	private List<Point> newPointList;
	/**
	 * Per-letter movement per scroller unit, in pixels: one thousandth of the distance from start
	 * cell to destination cell.
	 */
	private List<Point> deltaPointList;

	int blockSize;
	int screenWidth = 240;

	/**
	 * Defaults for the vertical word, the horizontal word and their start cells; CreateTitlePuzzle
	 * replaces them for German and Dutch locales.
	 */
	private String woord = "WORD";
	private String zoeker = "SEARCH";

	private int woordX = 5;
	private int woordY = 1;
	private int zoekerX = 2;
	private int zoekerY = 3;



	public PuzzleLetterTitleCanvas(Context context)
    {
        super(context);
		init();
    }

	public PuzzleLetterTitleCanvas(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

	private void init()
	{
		deltaPointList = new ArrayList<>();
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The measure specs are ignored: without a puzzle the view is a 240-pixel square, and with
        // one it is the grid size plus one pixel on each axis.
        if (puzzle == null)
        {
            setMeasuredDimension(screenWidth, screenWidth);
        }
        else
        {
            setMeasuredDimension(GetActualWidth() + 1, GetActualHeight() + 1);
        }
    }

    @Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Log.d("Drawing","drawing PuzzleLetterTitleCanvas");

		// All backgrounds are drawn in a first pass so no letter, wherever it has slid to, is
		// covered by a neighbouring cell's highlight.
		for (int i = 0; i < puzzle.getWidth() ; i++)
        {
            for (int j = 0; j < puzzle.getHeight(); j++)
            {
                letterBackgroundMatrix[i][j].draw(canvas);
            }
        }

        for (int i = 0; i < puzzle.getWidth() ; i++)
        {
            for (int j = 0; j < puzzle.getHeight(); j++)
            {
                letterControlMatrix[i][j].draw(canvas);
            }
        }

	}

    public void InitializePuzzle(final Puzzle newPuzzle, int parentWidth)
	{
		puzzle = newPuzzle;

        // Example: parentWidth 320 over 10 columns gives 32 - 3 = 29 pixels per cell, a
        // 290-pixel-wide grid.
        blockSize = (parentWidth / puzzle.getWidth()) - 3;

		letterControlMatrix = new PuzzleLetterControl[puzzle.getWidth()][puzzle.getHeight()];
                
        letterSolvedBackgroundMatrix = new PuzzleLetterBackgroundControl[puzzle.getWidth()][puzzle.getHeight()];
                
        letterBackgroundMatrix = new PuzzleLetterBackgroundControl[puzzle.getWidth()][puzzle.getHeight()];

        for (int x = 0; x < puzzle.getWidth(); x++)
        {
            for (int y = 0; y < puzzle.getHeight(); y++)
            {
                PuzzleLetterControl c = new PuzzleLetterControl();
                c.InitializeLetter(puzzle.getCell(x, y), new Point(x, y), blockSize);
                // Every letter starts flagged; the highlight loops below clear the flag on the
                // letters that land on title-word cells.
                c.isTitleLetter = true;
                letterControlMatrix[x][y] = c;
                
                PuzzleLetterBackgroundControl bg=new PuzzleLetterBackgroundControl();
                bg.Initialize(new Point(x, y),blockSize);
                bg.setColor(GlobalSystem.colorAccent);
                // Alpha 0 hides the highlight until an AlphaFlinger fades it in.
                bg.setAlpha(0);
                
                letterBackgroundMatrix[x][y]=bg;
                
                PuzzleLetterBackgroundControl sbg=new PuzzleLetterBackgroundControl();
                sbg.Initialize(new Point(x, y),blockSize);
                sbg.setColor(GlobalSystem.colorSolvedAccent);
                sbg.setAlpha(0);
                
                letterSolvedBackgroundMatrix[x][y]=sbg;
            }
        }

        // Centers the grid in the parent using the slack left by rounding and the 3-pixel cut per
        // cell; with the numbers above, (320 - 290) / 2 = 15 on each side.
        int xpadding=(parentWidth-this.GetActualWidth())/2;

        setPadding(xpadding,0,xpadding,0);

        int i = 0;

        // Cleared because ReshuffleFlinger reads steps from index 0 up, so steps from an earlier
        // call must not stay in front.
        deltaPointList.clear();

        for (int x = 0; x < puzzle.getWidth(); x++)
        {
            for (int y = 0; y < puzzle.getHeight(); y++)
            {
                PuzzleLetterControl control = letterControlMatrix[x][y];
                Point begin = new Point(blockSize * x, blockSize * y);
                Point end = new Point(newPointList.get(i).X * blockSize, newPointList.get(i).Y * blockSize);
                // Dividing by 1000 matches the scroller range started below, so at counter 1000
                // the full distance is covered. Example: start column 2 and destination column 5
                // with 29-pixel cells give (145 - 58) / 1000 = 0.087 pixels per unit.
                Point deltaPoint=new Point((end.X-begin.X)/1000.0,(end.Y-begin.Y)/1000.0); 
                deltaPointList.add(deltaPoint);
                i++;
            }
        }

        // The scroller's x coordinate serves as a progress counter from 0 to 1000 over 5 s.
        ReshuffleFlinger fling = new ReshuffleFlinger();
        // The scroller's clock starts with its first run, 500 ms from now.
        fling.start(0,1000,5000);
        
        // For each vertical-word cell, finds the newPointList entry that targets it; the entry's
        // index picks the sliding letter that ends there, while the background is picked by the
        // cell itself.
        for(int j=0;j<woord.length();j++)
        {
            Point foundPoint=null;
            
            for (Point p : newPointList)
            {
                if (p.X==woordX && p.Y==woordY+j)
                {
                    foundPoint=p;
                    break;
                }
            }
            
            // idx / height and idx % height turn the list index back into the letter's starting
            // cell.
            int idx=newPointList.indexOf(foundPoint);
            PuzzleLetterBackgroundControl ctrl =letterBackgroundMatrix[woordX][woordY+j];
            PuzzleLetterControl letterControl=letterControlMatrix[idx/puzzle.getHeight()][idx%puzzle.getHeight()];
            letterControl.isTitleLetter=false;
            AlphaFlinger alphaFlinger=new AlphaFlinger(ctrl);
            // Highlights fade in one by one, 100 ms apart, from 3 s, each over 800 ms.
            alphaFlinger.start(0, 255, 800,3000+j*100);

            
        }
        
        for(int j=0;j<zoeker.length();j++)
        {
            // skip the letter shared with the vertical word
            if(j==1 && woord.equals("WOORD"))
                j++;
            
            // With the English defaults, WORD runs down column 5 from row 1 and SEARCH along row 3
            // from column 2, so they meet at SEARCH index 3, the R already handled as WORD index
            // 2; WOORD and ZOEKER likewise share index 1, and the German words never cross.
            if(j==3 && woord.equals("WORD"))
                j++;

            Point foundPoint=null;
            
            for (Point p : newPointList)
            {
                if (p.X==zoekerX+j && p.Y==zoekerY)
                {
                    foundPoint=p;
                    break;
                }
            }
            
            int idx=newPointList.indexOf(foundPoint);
            PuzzleLetterBackgroundControl ctrl =letterBackgroundMatrix[zoekerX+j][zoekerY];
            PuzzleLetterControl letterControl=letterControlMatrix[idx/puzzle.getHeight()][idx%puzzle.getHeight()];
            letterControl.isTitleLetter=false;
            AlphaFlinger alphaFlinger=new AlphaFlinger(ctrl);
            // Starts 500 ms after the vertical word's sequence; a skipped index still leaves its
            // 100 ms gap, so SEARCH index 4 starts at 3900 ms.
            alphaFlinger.start(0, 255, 800,3500+j*100);

            
        }
                
        
	}

	/**
	 * Returns 100 before a puzzle is set, otherwise rows times blockSize.
	 */
	public int GetActualHeight()
	{
		if (puzzle == null) return 100;
		return puzzle.getHeight() * blockSize;
	}

	public int GetActualWidth()
	{
		if (puzzle == null) return 100;
		return puzzle.getWidth() * blockSize;
	}

  	/**
  	 * grootte is passed on as the available width in pixels; any default-locale language other
  	 * than German or Dutch keeps the English words.
  	 */
  	public void CreateTitlePuzzle(int grootte)
  	{
  			Puzzle puzzle= PuzzleCreator.getInstance().Create(10,7,"","",new ArrayList<String>(),false);
  			
  			String language = Locale.getDefault().getLanguage();
  			language=language.toUpperCase();

			if (language.equals("DE"))
			{
				woord="WORT";
				zoeker="SUCHE";

				woordX = 2;
				woordY = 1;
				zoekerX = 4;
				zoekerY= 2;
			}
			
			if (language.equals("NL"))
			{
				woord="WOORD";
				zoeker="ZOEKER";

				woordX = 3;
				woordY = 1;
				zoekerX = 2;
				zoekerY= 2;
			}

			// A crossing cell is written by both loops with the same letter.
			for (int i = 0; i < woord.length(); i++)
			{
				puzzle.setCell(woordX, woordY + i, woord.charAt(i));
			}

			for (int i = 0; i < zoeker.length(); i++)
			{
				puzzle.setCell(zoekerX +i, zoekerY, zoeker.charAt(i));
			}

			newPointList = new ArrayList<Point>(); 
			// The clone call fills newPointList, which InitializePuzzle then reads; the returned
			// clone is the puzzle that gets displayed.
			puzzle=PuzzleCreator.getInstance().CreateRandomizedPuzzleClone(puzzle, newPointList);
			InitializePuzzle(puzzle, grootte);
     }
  	
    /**
     * Moves every letter from its start cell toward its destination, one frame per run, until the
     * scroller finishes.
     */
    private class ReshuffleFlinger implements Runnable
    {
      private final Scroller scroller;

      ReshuffleFlinger()
      {
        scroller = new Scroller(getContext());
      }

      void start(final int initX,final int endX, final int duration)
      {
        // The scroll only begins when this delayed runnable fires; its first frame is computed
        // right away.
        postDelayed(new Runnable() {
          @Override
          public void run() {
            scroller.startScroll(initX, 0, endX-initX, 0, duration);
            ReshuffleFlinger.this.run();
          }
        }, 500L);
      }

      @Override
      public void run()
      {

        // The last computeScrollOffset call sets the counter to its final 1000 and finishes the
        // scroller, so the repost it triggered stops here.
        if (scroller.isFinished())
          return; 

        boolean more = scroller.computeScrollOffset();
        int scrollCounter = scroller.getCurrX();

        int i = 0;

        for (int x = 0; x < puzzle.getWidth(); x++)
        {
            for (int y = 0; y < puzzle.getHeight(); y++)
            {
                PuzzleLetterControl c = letterControlMatrix[x][y];

                // Position is start plus counter times step; at counter 500 the example letter
                // above is at (int)(58 + 500 * 0.087) = 101 pixels.
                int left=(int)(blockSize*x+scrollCounter*(deltaPointList.get(i).X));
                int top=(int)(blockSize*y+scrollCounter*(deltaPointList.get(i).Y));
                
                // Bounds are rebuilt each frame from the fixed start position, so rounding does
                // not build up across frames.
                c.setBounds(left, top, left+blockSize, top+blockSize);
                i++;
            }
        }

        invalidate();

        if (more)
          post(this);
      }
    }

    
    /**
     * Fades one background's alpha from initNumber to endNumber, again carrying the value in the
     * scroller's x coordinate.
     */
    private class AlphaFlinger implements Runnable
    {
      private final Scroller scroller;
      private final PuzzleLetterBackgroundControl bgControl;
      

      AlphaFlinger(PuzzleLetterBackgroundControl background)
      {
        scroller = new Scroller(getContext());
        bgControl=background;
      }

      /**
       * delay counts from this call, so every highlight is timed relative to InitializePuzzle.
       */
      void start(final int initNumber,final int endNumber, final int duration,long delay)
      {
        postDelayed(new Runnable() {
          @Override
          public void run() {
            scroller.startScroll(initNumber, 0, endNumber-initNumber, 0, duration);
            AlphaFlinger.this.run();
          }
        }, delay);
      }

      @Override
      public void run()
      {

        // Once finished it only redraws; the alpha keeps its last value, which the final frame set
        // to endNumber.
        if (scroller.isFinished())
          invalidate(); 
          
        else
        {
        
            boolean more = scroller.computeScrollOffset();
            int alpha = scroller.getCurrX();
        
            bgControl.setAlpha(alpha);
            invalidate();
            
            if (more)
              post(this);
            
            
        }
      }
      
      public boolean isFinished()
      {
        return scroller.isFinished();
      }
      
      public void abort()
      {
        scroller.forceFinished(true);
      }
      
    }

}
