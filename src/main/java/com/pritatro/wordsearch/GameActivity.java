/*
 * Runs one word-search round. onResume loads the saved game, sizes both grid canvases to the
 * screen width, and starts a stopwatch that a Handler reposts every 500 ms on top of the time
 * already stored. Touches anywhere on the page become grid cells: a press starts a selection, a
 * move rebuilds it along one of eight directions from the start cell, and lifting or reaching an
 * unsolved word ends it. A matched word is scored. Once the solved count equals the word count,
 * FinishPuzzle records the result, submits the score and slides in the congratulations page.
 * onPause stops the timer and saves state.
 */
package com.pritatro.wordsearch;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.pritatro.gameservice.client.GameServiceConnection;
import com.pritatro.gameservice.client.GameServiceError;
import com.pritatro.gameservice.client.GameServiceScore;
import com.pritatro.wordsearch.controls.PuzzleLetterCanvas;
import com.pritatro.wordsearch.controls.PuzzleWordCanvas;
import com.pritatro.wordsearch.helpers.AdRequestHelper;
import com.pritatro.wordsearch.helpers.GameStorageHelper;
import com.pritatro.wordsearch.helpers.ScreenCalculationHelper;
import com.pritatro.wordsearch.helpers.SoundController;
import com.pritatro.wordsearch.model.Game;
import com.pritatro.wordsearch.model.PuzzleWord;
import com.pritatro.wordsearch.model.SolvedPuzzle;
import com.pritatro.wordsearch.model.WordDirection;
import com.pritatro.wordsearchlite.R;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends Activity implements AdListener {

	//Help variables
	private long starttime = 0;
	
	//Game screen
	private RelativeLayout pageContainer;
	private TextView timerView;
	private TextView pointsView;
	private TextView categoryView;
	private View sepLine;
	private View sepLineBottom;
	private RelativeLayout headerContainer;
	private RelativeLayout letterCanvasContainer;
	private PuzzleLetterCanvas letterCanvas;
	private PuzzleWordCanvas wordCanvas;
	private AdView adViewBanner;
	private TextView congratsPuzzlePoints;
	private TextView congratsPuzzleTime;
	private RelativeLayout congratsPage;
	private Button anotherGameButton;
	private Button backToMenuButton;
	
	//Game basic
	private Game game;
	
	//Drag and drop sizes
	float blockSize;
	float dragBlockSize;
	private View dragVisual;
	private Point dragRelativeStartPoint;
	private PuzzleWord dragSource;
	
	//TimerVariables
	private boolean isDragging = false;
	private boolean timerActive = false;
	/**
	 * Set by FinishPuzzle so that onPause no longer saves a completed game.
	 */
	private boolean gameFinished = false;
	//Current elapsed stopwatch
	private long storedStopWatchTime = 0;	
	
	//Event functions
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.activity_game);  //R.layout.activity_game should be the name of the xml file
	    
	    gameFinished = false;

	    // Assigns categoryView and the other fields, so it must run before the paid check below
	    // uses categoryView.
	    InitUI();
	   
	   // The free version shows the banner and hides the category label.
	   if (!GlobalSystem.IsPaid){
		   View admobContainer = findViewById(R.id.adViewBanner);
	    	admobContainer.setVisibility(View.VISIBLE);
	    	categoryView.setVisibility(View.INVISIBLE);
	   }
		
	   pageContainer = (RelativeLayout)findViewById(R.id.layout);
	   adViewBanner = (AdView)findViewById(R.id.adViewBanner);
	    adViewBanner.setAdListener(this);
	   
	    if (!GlobalSystem.IsPaid)
	    {
		    AdRequest adRequest = AdRequestHelper.createAdRequest(true);
		    // Start loading the ad in the background.
		    adViewBanner.loadAd(adRequest);
	    }

		// The listener sits on the whole page and reads raw screen coordinates, so a drag keeps
		// being tracked when the finger leaves the letter canvas. Returning true consumes the
		// press, so the gesture's move and up events keep arriving here.
		pageContainer.setOnTouchListener(new View.OnTouchListener() {

	        @Override
	        public boolean onTouch(final View v, final MotionEvent event) {
	        	OnTouch(v,event);
	        	return true;
	        }

	    });
		
	}
	
	private void InitUI(){

		int screenWidth = ScreenCalculationHelper.GetScreenWidth(this);
		//Header
		headerContainer = (RelativeLayout)findViewById(R.id.headerContainer);
		timerView = (TextView)findViewById(R.id.textViewTime);
		pointsView = (TextView)findViewById(R.id.textViewPoints);
		categoryView = (TextView)findViewById(R.id.textViewCategory);
		//Body
		letterCanvasContainer = (RelativeLayout)findViewById(R.id.lettercanvascontainer);
		sepLine = findViewById(R.id.seperatorLine);
		sepLineBottom = findViewById(R.id.seperatorLinebottom2);

		
		// The layout params are edited in place before layout, making the container a square of
		// screen width to match the width later passed to both canvases.
		android.view.ViewGroup.LayoutParams layoutParams = letterCanvasContainer.getLayoutParams();
		layoutParams.height = screenWidth;
		layoutParams.width = screenWidth;
		
		dragRelativeStartPoint = new Point();
		
		//Congratspage
		congratsPage = (RelativeLayout)findViewById(R.id.congratspage);

		TextView congratsTextView = (TextView)findViewById(R.id.textViewCongrats);
	    congratsTextView.setTypeface(Global.segoeTypeFace);

	    congratsPuzzlePoints = (TextView)findViewById(R.id.textViewCongratsPoints);
	    congratsPuzzlePoints.setTypeface(Global.segoeTypeFace);
	   
	    TextView congratsPointsTextView = (TextView)findViewById(R.id.textViewCongratsPointsText);
	    congratsPointsTextView.setTypeface(Global.segoeTypeFace);
	    
	    congratsPuzzleTime = (TextView)findViewById(R.id.textViewCongratsTime);
	    congratsPuzzleTime.setTypeface(Global.segoeTypeFace);
	   
	    TextView congratsTimeTextView = (TextView)findViewById(R.id.textViewCongratsTimeText);
	    congratsTimeTextView.setTypeface(Global.segoeTypeFace);
	    
	    TextView solvedTextView = (TextView)findViewById(R.id.textViewSolved);
	    solvedTextView.setTypeface(Global.segoeTypeFace);

	    anotherGameButton = (Button)findViewById(R.id.anothergamebutton);
	    anotherGameButton.setTypeface(Global.segoeTypeFace);
	    
	    backToMenuButton = (Button)findViewById(R.id.backtomenubutton);
	    backToMenuButton.setTypeface(Global.segoeTypeFace);
	    
	    anotherGameButton.setOnClickListener(anotherGameListener);
	    backToMenuButton.setOnClickListener(backToMenuListener);
	    
		//Canvas
		letterCanvas =	(PuzzleLetterCanvas)findViewById(R.id.lettercanvas);
		wordCanvas = (PuzzleWordCanvas)findViewById(R.id.wordcanvas);

		congratsPage.setVisibility(View.GONE);
	}
	
	/**
	 * Needs game already loaded and runs on every resume, so the cell size and timer session are
	 * rebuilt each time.
	 */
	private void InitGame(){
		int screenWidth = ScreenCalculationHelper.GetScreenWidth(this);
	    // The cell size that PuzzleLetterCanvas draws; integer division runs before the float
	    // store: 480 px over a 12-wide grid gives 40.
	    blockSize = screenWidth / game.getPuzzle().getWidth();
	    
	    // Adds 2 dp rounded to whole pixels: at density 1.5, (int)(3.0 + 0.5) = 3, so a 40 px cell
	    // gives 43.
	    dragBlockSize = (screenWidth / game.getPuzzle().getWidth()) + (int)((2.0f * GlobalSystem.Density) + 0.5f);
	    
	    letterCanvas.InitializePuzzle(game.getPuzzle(), screenWidth);
	    wordCanvas.InitializePuzzle(game.getPuzzle(), screenWidth);
	    
	    //start measuring from now, on top of the stored time
		starttime = System.currentTimeMillis();
	    StartTimer();
	    
	    categoryView.setText(game.getPuzzle().getCategoryName().toUpperCase());
	    UpdatePoints();
	}
	
	private void UpdatePoints(){
		pointsView.setText(String.valueOf(game.getPuzzlePoints()));
	}

	@Override
	public void onResume(){
		// Reloads the game from storage on every resume, replacing any in-memory copy. onPause
		// saved it, so points, solved words and time round-trip. The stored time is read before
		// InitGame resets starttime.
		game = GameStorageHelper.LoadGame(this);
		storedStopWatchTime = game.getGameTime();
		InitGame();
		if (Global.User.getPreferences().isUseMusic()){
			SoundController.startMusic();
		}
		super.onResume();
	}
	
	@Override
	public void onPause(){
		// Stopping first freezes the game time, so the saved value is the last tick's, at most
		// about 500 ms old.
		StopTimer();
		if (!gameFinished)
			GameStorageHelper.SaveGame(this, game);
		GameStorageHelper.SaveUserData(this, Global.User);
		Context context = getApplicationContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Asks for only the top task. If its top activity belongs to another package, the user has
        // left the app and the music stops. Moving between this app's own activities keeps it
        // playing.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (!taskInfo.isEmpty())
        {
                ComponentName topActivity = taskInfo.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName()))
                {
                	SoundController.stopMusic();
                }
        }
        super.onPause();
	}
	
	@Override
    public void onDestroy() {
            // Releases the banner; adViewBanner is assigned in onCreate for both paid and free
            // versions.
            adViewBanner.destroy();
            super.onDestroy();
    }
	
	@Override
	public void onReceiveAd(Ad ad) {
		// The ad callbacks only log.
		Log.d("Banners_class","I received an ad");
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
			Log.d("Banners_class","I failed to receive an ad");
	}

	@Override
	public void onPresentScreen(Ad ad) {
			Log.d("Banners_class","Presenting screen");
	}

	@Override
	public void onDismissScreen(Ad ad) {
			Log.d("Banners_class","Dismissing screen");
	}

	@Override
	public void onLeaveApplication(Ad ad) {
			Log.d("Banners_class","Leaving application");
	}
	

//Drag drop functions	
	private Point startIdxPoint;
	private Point lastSelectedIdxPoint;
	/**
	 * Two lists that SynchronizeSelections swaps after each move. selectedPoints always holds the
	 * current path in order from the start cell, which GetSelectedWord reads.
	 */
	private List<Point> selectedPoints = new ArrayList<Point>();
	private List<Point> newSelectedPoints = new ArrayList<Point>(); 
	boolean selecting = false;
	
	/**
	 * Reset to None on each press, so the first qualifying move decides the direction.
	 */
	private WordDirection selectedDirection = WordDirection.E;
	/**
	 * Indexed by WordDirection.getValue(), so this order must line up with the values that enum
	 * returns.
	 */
	private Point[] directions = 
			{ 
			new Point(1, -1), //NE
			new Point(1, 1), //SE
			new Point(-1, -1), //NW
			new Point(-1, 1), //SW
			new Point(0, -1), //N
			new Point(1, 0), //E
			new Point(-1, 0), //W
			new Point(0, 1) //S
			};
	
	private void OnTouch(View view, MotionEvent motionevent) { //motionevent comes from the screen
		
		Point mousePoint = new Point();
		mousePoint.x = (int)motionevent.getRawX();
		mousePoint.y = (int)motionevent.getRawY();
		
		if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
		{
			//start sel
			MouseDown(mousePoint);
		}
		
		if(motionevent.getAction() == MotionEvent.ACTION_UP)
		{
			//end
			MouseUp(mousePoint);
		}
		
		if(motionevent.getAction() == MotionEvent.ACTION_MOVE)
		{
			//moving
			MouseMove(mousePoint);
		}		  
	}
	
	/**
	 * Converts the raw point to canvas-relative pixels, then to a cell. It adds to selectedPoints
	 * rather than resetting it, relying on StopDragging having cleared the previous gesture.
	 */
	private void MouseDown(Point mousePoint)
	{
		Point mousePointCheck = new Point(mousePoint.x,mousePoint.y);
		if (IsMousePositionOn(mousePoint,letterCanvas))
		{ 
			int[] coords = new int[2];
			letterCanvas.getLocationOnScreen(coords);
			
			mousePointCheck.x -= coords[0];
			mousePointCheck.y -= coords[1];
			
			Point idxPoint = GetLetterIndex(mousePointCheck);
			// Only upper bounds need checking, because the spare pixels right of the grid map
			// past it: x = 312 over 26 gives 12 on a 12-wide grid, which is rejected.
			if (idxPoint.x <= game.getPuzzle().getWidth()-1 && idxPoint.y <= game.getPuzzle().getHeight()-1)
			{
				selecting = true;
				startIdxPoint = idxPoint;
				lastSelectedIdxPoint = idxPoint;
				selectedPoints.add(lastSelectedIdxPoint);
				
				letterCanvas.UpdateSelectionBlocks(idxPoint, true);
		        if (Global.User.getPreferences() != null){
		        	if (Global.User.getPreferences().isUseSoundFX())
		        		SoundController.playSound(SoundController.SOUND_DOWN);
		        }
				
				// None makes MouseMove pick a direction from the first move away from the start
				// cell.
				selectedDirection = WordDirection.None;
			}
		}
	}
	
	/**
	 * Rebuilds the whole path from the start cell on each move instead of extending it, so moving
	 * back shortens the selection.
	 */
	private void MouseMove (Point mousePoint)
	{
		if (IsMousePositionOn(mousePoint,letterCanvas))
		{
			if (selecting)
			{ 
				Point mousePointCheck = new Point(mousePoint.x,mousePoint.y);
				int[] coords = new int[2];
				letterCanvas.getLocationOnScreen(coords);
				mousePointCheck.x -= coords[0];
				mousePointCheck.y -= coords[1];
				
				Point idxPoint = GetLetterIndex(mousePointCheck);
				if (idxPoint != lastSelectedIdxPoint)
				{
					//check direction
					WordDirection direction = selectedDirection;
					
					// Classifies the finger cell by the signs of dx and dy into eight sectors.
					// When the finger is back on the start cell, no test matches and the previous
					// direction stays.
					if ((idxPoint.x == startIdxPoint.x) && (idxPoint.y < startIdxPoint.y)) direction = WordDirection.N;
					if ((idxPoint.x > startIdxPoint.x) && (idxPoint.y < startIdxPoint.y)) direction = WordDirection.NE;
					if ((idxPoint.x > startIdxPoint.x) && (idxPoint.y == startIdxPoint.y)) direction = WordDirection.E;
					if ((idxPoint.x > startIdxPoint.x) && (idxPoint.y > startIdxPoint.y)) direction = WordDirection.SE;
					if ((idxPoint.x == startIdxPoint.x) && (idxPoint.y > startIdxPoint.y)) direction = WordDirection.S;
					if ((idxPoint.x < startIdxPoint.x) && (idxPoint.y > startIdxPoint.y)) direction = WordDirection.SW;
					if ((idxPoint.x < startIdxPoint.x) && (idxPoint.y == startIdxPoint.y)) direction = WordDirection.W;
					if ((idxPoint.x < startIdxPoint.x) && (idxPoint.y < startIdxPoint.y)) direction = WordDirection.NW;
					
					// lDiff is the larger axis distance and equals the path length minus one:
					// start (2,3) and finger (5,4) give 3, 1, so lDiff 3 and a four-cell path.
					int xDiff = Math.abs(idxPoint.x - startIdxPoint.x);
					int yDiff = Math.abs(idxPoint.y - startIdxPoint.y);
					int lDiff = xDiff;
					if (yDiff > xDiff) lDiff = yDiff;
					if (selectedDirection != direction)
					{ 
						// A diagonal is adopted only on an exact diagonal; otherwise the earlier
						// direction is kept. Start (2,2) with finger (4,3) falls in SE, but xDiff
						// 2 ≠ yDiff 1, so an E selection stays E and runs three cells east.
						if ((direction == WordDirection.NE) || 
							(direction == WordDirection.NW) ||
						    (direction == WordDirection.SE) ||
						    (direction == WordDirection.SW)){
							//diagonals only switch on an exact diagonal
							if (yDiff == xDiff)
								selectedDirection = direction;
						}
						else
						{selectedDirection = direction;}
					}
					
					//create new selection path
					if (selectedDirection == WordDirection.None)
							return;
					
					// Compared after the update so a sound plays whenever the path grows or
					// shrinks.
					int oldSelectionPoints = selectedPoints.size();
					
					newSelectedPoints.clear();
					for (int i = 0; i <= lDiff; i++)
					{
						int x,y;
						x = startIdxPoint.x + (directions[selectedDirection.getValue()].x * i);
						y = startIdxPoint.y + (directions[selectedDirection.getValue()].y * i);
						
						// Cells past the edge are dropped: start (8,9) on a 12×12 grid, with SE
						// kept and the finger at (11,10), gives lDiff 3, so (11,12) is left out.
						if ((x >= 0) && (y >=0) && (x < game.getPuzzle().getWidth()) && (y < game.getPuzzle().getHeight()))
						{
							Point p = new Point(x,y);
							newSelectedPoints.add(p);
						}
					}
					
					SynchronizeSelections();
					
					if (oldSelectionPoints > selectedPoints.size())
					{
				        if (Global.User.getPreferences() != null){
				        	if (Global.User.getPreferences().isUseSoundFX())
				        		SoundController.playSound(SoundController.SOUND_DOWN);
				        }
					}
					else
					{
						if (oldSelectionPoints < selectedPoints.size())
						{
					        if (Global.User.getPreferences() != null){
					        	if (Global.User.getPreferences().isUseSoundFX())
					        		SoundController.playSound(SoundController.SOUND_DOWN);
					        }
						}
					}
					
					lastSelectedIdxPoint = idxPoint;
				}
				
				//check word;
				String selectedWord = GetSelectedWord();
				PuzzleWord w = game.getPuzzle().FindWord(selectedWord);
				if (w != null)
				{
					if (!game.getPuzzle().getSolvedWords().contains(w))
					{
						StopDragging();
					}
				}
				
			}
		}
	}
	
	/**
	 * Redraws only the difference. Cells only in the new path are highlighted, cells only in the
	 * old path are cleared, and shared cells are untouched. The swap then makes the new path
	 * current and reuses the old list, which the next move clears.
	 */
	private void SynchronizeSelections()
	{
		for (Point p : newSelectedPoints)
		{
			boolean found = false;
			for (Point p2 : selectedPoints)
			{
				if ((p.x == p2.x) && (p.y == p2.y))
				{
					found = true;
					break;
				}
			}
			if (!found)
				letterCanvas.UpdateSelectionBlocks(p, true);
		}
		
		for (Point p : selectedPoints)
		{
			boolean found = false;
			for (Point p2 : newSelectedPoints)
			{
				if ((p.x == p2.x) && (p.y == p2.y))
				{
					found = true;
					break;
				}
			}
			if (!found)
				letterCanvas.UpdateSelectionBlocks(p, false);
		}
		
		List<Point> temp = selectedPoints;
		selectedPoints = newSelectedPoints;
		newSelectedPoints = temp;
	}
	
	/**
	 * The lift position is ignored; lifting anywhere ends the selection.
	 */
	private void MouseUp(Point mousePoint)
	{
		StopDragging();
	}
	
	/**
	 * Reached from both MouseUp and MouseMove. The selecting guard turns the lift that follows an
	 * automatic end into a no-op for scoring and sounds.
	 */
	private void StopDragging()
	{
		letterCanvas.invalidate();
		isDragging = false;
		if (selecting)
		{
			// Read before ClearSelection empties the list, so this order matters.
			String selectedWord = GetSelectedWord();
			Log.d("GameActivity","Finished word selection:" + selectedWord);

			ClearSelection();
			
			selecting = false;
			
			PuzzleWord word = game.getPuzzle().FindWord(selectedWord);

			if (word != null)
			{
				// An already-solved word scores nothing and is not added again, but still plays
				// the placed sound and reaches the completion check.
				if (!game.getPuzzle().getSolvedWords().contains(word))
				{
					game.getPuzzle().getSolvedWords().add(word);
					
					// Points are length² × width / 5, truncated: a 6-letter word on a 12-wide grid
					// gives 36 × 12 / 5 = 86.4, so 86.
					game.setPuzzlePoints(game.getPuzzlePoints() + (long)word.getText().length()
							* word.getText().length() * game.getPuzzle().getWidth() / 5);
					UpdatePoints();
					
					letterCanvas.addSolvedWord(word);
				}
				
				if (Global.User.getPreferences().isUseSoundFX()) SoundController.playSound(SoundController.SOUND_PLACED);

				wordCanvas.invalidate();
				
				//check for completion
				if (game.getPuzzle().getSolvedWords().size() == game.getPuzzle().getWords().size()) {
					FinishPuzzle();
				}

			} else
			{
				if (Global.User.getPreferences().isUseSoundFX()) SoundController.playSound(SoundController.SOUND_UP);
			}
		} 
	}
	
	/**
	 * Uses strict bounds, so edge pixels count as outside: a canvas at y 200 and 480 high accepts
	 * y 201 to 679.
	 */
	private boolean IsMousePositionOn(Point mousePosition, View element)
	{
		int[] coords = new int[2];
		element.getLocationOnScreen(coords);
		
		double top = coords[1];
		double left = coords[0];
		double right = left + element.getMeasuredWidth();
		double bottom = top + element.getMeasuredHeight();
		
		return (mousePosition.x > left && mousePosition.x < right && mousePosition.y > top && mousePosition.y < bottom);
	}
	
	
	/**
	 * Removes from the front and clears each highlight, leaving selectedPoints empty for the next
	 * press.
	 */
	private void ClearSelection()
	{
		while (selectedPoints.size() > 0)
		{
			Point p = selectedPoints.get(0);
			selectedPoints.remove(0);

			letterCanvas.UpdateSelectionBlocks(p, false);
		}
	}
	
	/**
	 * Concatenates cells in path order, so a drag made backwards over a word yields its reversed
	 * text; FindWord decides whether that matches.
	 */
	private String GetSelectedWord()
	{
		String result = "";
		for (Point p : selectedPoints)
		{
			result += game.getPuzzle().getCell(p.x, p.y);
		}
		return result;
	}
	
	/**
	 * Floors pixel over cell size: x 100 with blockSize 40 gives column 2.
	 */
	private Point GetLetterIndex(Point p)
	{
		return new Point((int)Math.floor(p.x / blockSize),(int)Math.floor(p.y / blockSize));
	}
	
	private Point GetLetterPoint(Point p)
	{
		// Snaps a pixel to the top-left of its block: x = 100 with blockSize 40 gives 80.
		return new Point((int)(p.x - (p.x % blockSize)),(int)(p.y - (p.y % blockSize)));
	}
	
	private void FinishPuzzle()
	{
		// Set before anything else so that a pause during the animation does not save the finished
		// game.
		gameFinished = true;
		StopTimer();
		Global.User.setPuzzlePoints(Global.User.getPuzzlePoints() + game.getPuzzlePoints());
		
		SolvedPuzzle sPuzzle = new SolvedPuzzle();
		// Duration is the value from the last timer tick, since StopTimer has just halted further
		// updates.
		sPuzzle.setDuration(game.getGameTime());
		sPuzzle.setCategoryId(game.getPuzzle().getCategoryId());
		sPuzzle.setSize(game.getPuzzle().getWidth());
		sPuzzle.setSolvedWords(game.getPuzzle().getSolvedWords().size());
		
		Global.User.AddSolvedPuzzle(sPuzzle);
		
		// Submits the user's cumulative points, including this game, cast to int. The callback
		// body is empty, so the service result is not acted on.
		Global.gameServiceConnection.SubmitScore(0, 0, Global.User.getGuid(), (int)Global.User.getPuzzlePoints(), new GameServiceConnection.OnLoadScoresCompletedCallback() {
			@Override
			public void onLoadScoresCompleted(List<GameServiceScore> scores, GameServiceError error) {
			}
		});
		
		if (Global.User.getPreferences().isUseSoundFX()) SoundController.playSound(SoundController.SOUND_APPLAUSE);
		
		int screenHeight = ScreenCalculationHelper.GetScreenHeight(this);

		// Slides the page up from one screen height below to its place over one second; fill-after
		// keeps it at the end position.
		Animation animation = new TranslateAnimation(0, 0, screenHeight,0);
		animation.setDuration(1000); // Sets how long the animation takes
		animation.setFillAfter(true); // Prevents the animation from
		// resetting
		congratsPage.startAnimation(animation);
		
		congratsPage.setVisibility(View.VISIBLE);
		
		congratsPuzzlePoints.setText(String.valueOf(game.getPuzzlePoints()));
		congratsPuzzleTime.setText(MilliSecondsToTimeText(game.getGameTime()));
	}
		
	//Time functions
	Handler gameTimeHandler = new Handler();
	Runnable gameTimeRunnable = new Runnable() {

	    @Override
	    public void run() {
	    	// Time is base plus session: 65,000 stored and 3,000 ms since resume give 68,000,
	    	// shown as 0:01:08.
	    	game.setGameTime(storedStopWatchTime + System.currentTimeMillis() - starttime);
	    	timerView.setText(MilliSecondsToTimeText(game.getGameTime()));
	    			
	        // Reposts only while active; StopTimer also removes any pending post, so no tick runs
	        // after a pause.
	        if (timerActive)
	        	gameTimeHandler.postDelayed(this, 500);
	    }
	};
	
	private void StartTimer()
	{
		timerActive = true;
		// A zero delay shows the current time at once instead of after 500 ms.
		gameTimeHandler.postDelayed(gameTimeRunnable, 0);
	}
	
	private void StopTimer()
	{
		timerActive = false;
		gameTimeHandler.removeCallbacks(gameTimeRunnable);
	}
	
	/**
	 * Integer division truncates. 3,723,500 ms is 3723 s, which is 62 min 3 s, then 1 h 2 min,
	 * giving "1:02:03"; hours are not wrapped.
	 */
	private String MilliSecondsToTimeText(long millisecs){

		int seconds = (int) (millisecs / 1000);

		int minutes = seconds / 60;
		seconds = seconds % 60;
		
		int hours = minutes / 60;
		minutes = minutes % 60;
		
		return String.format("%d:%02d:%02d", hours,minutes,seconds);
	}
	
	/**
	 * Deletes the saved game so the next screen starts fresh, opens category selection with
	 * CLEAR_TOP, and finishes this activity.
	 */
	private View.OnClickListener anotherGameListener = new View.OnClickListener() {
        public void onClick(View v) {
        	
        	GameStorageHelper.RemoveGame(getApplication());
        	
        	Intent newIntent = new Intent(GameActivity.this, SelectCategoryActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        	startActivity(newIntent);
        	finish();
        }
    };

    /**
     * Also deletes the saved game. It does not call finish; CLEAR_TOP closes this activity only if
     * MainActivity is below it in the task.
     */
    private View.OnClickListener backToMenuListener = new View.OnClickListener() {
        public void onClick(View v) {
          	GameStorageHelper.RemoveGame(getApplication());
        	
          	Intent newIntent = new Intent(GameActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
         	startActivity(newIntent);
        }
    };
    
    /**
     * Opens the paid app's store page through the market scheme and falls back to the web page
     * when no activity handles that scheme.
     */
    private View.OnClickListener buyGameListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
            	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Global.PAIDAPPNAME)));
            } catch (ActivityNotFoundException anfe) {
            	startActivity(new Intent(Intent.ACTION_VIEW, 
            		    Uri.parse("http://play.google.com/store/apps/details?id=" + Global.PAIDAPPNAME))); }
        }
    };
}
