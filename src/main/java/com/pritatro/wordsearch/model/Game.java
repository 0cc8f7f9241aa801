/*
 * A game whose puzzle is built in its constructor. CreatePuzzle fetches the category's words from
 * WordDictionaryManager, keeps those that fit the grid side, and has PuzzleCreator pick and place
 * them. CreatePuzzle reads grid size, language and diagonal setting from Global.User, not from the
 * user passed in, and overwrites size. Game time is set from outside. AddGameAsSolvedPuzzle then
 * stores a SolvedPuzzle summary on Global.User.
 */
package com.pritatro.wordsearch.model;

import android.util.Log;

import com.pritatro.wordsearch.Global;
import com.pritatro.wordsearch.helpers.PuzzleCreator;
import com.pritatro.wordsearch.helpers.WordDictionaryManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Game implements Serializable {

	/**
	 * Field initializers run before this body, so their defaults do not overwrite these
	 * assignments.
	 */
	public Game(User user, String categoryId, String categoryName) {
		size = user.getPreferences().getPuzzleGridSize();
		language = user.getPreferences().getLanguage();
		this.categoryId = categoryId;
		this.categoryName = categoryName;
		// CreatePuzzle uses categoryId and categoryName, so both must be assigned before this
		// call.
		this.puzzle = CreatePuzzle();
		this.puzzlePoints = 0;
		Log.d("Game","Constructor categoryId " + this.categoryId);
   }

    
	private String categoryId = "";
	private String categoryName = "";
	
	private long puzzlePoints = 0;
	public long getPuzzlePoints() {
		return puzzlePoints;
	}

	public void setPuzzlePoints(long value) {
		this.puzzlePoints = value;
	} 
	
	private Puzzle puzzle;
    public Puzzle getPuzzle() {
        return puzzle;
    }

    private int size;
    private String language;
    
    
    private Puzzle CreatePuzzle() {
    	Puzzle result;
        PuzzleCreator puzzleCreator = PuzzleCreator.getInstance();
        
        size = Global.User.getPreferences().getPuzzleGridSize();
        
        Log.d("Game", "Loading words for category" + categoryId);
        
        // Get words and filter on max length
        List<String> allCategoryWords = WordDictionaryManager.getWordsForCategory(Global.User.getPreferences().getLanguage(), categoryId);
        List<String> availableWords = new ArrayList<String>();
        for(String w : allCategoryWords) {
        	// Only words no longer than the grid side can fit. With a side of 10, an 8-letter word
        	// is kept and a 12-letter word is dropped.
        	if (w.length() <= size) {
        		availableWords.add(w);
        	}
        }
        
        Log.d("Game", "Picking words for size "  + String.valueOf(size) );
        Log.d("Game", "Picking words from available Words with list size "  + String.valueOf(availableWords.size()) );
        
        List<String> selectedWords = puzzleCreator.PickPuzzleWords(size, availableWords);
        
        Log.d("Game", "Creating puzzle" );
        result = puzzleCreator.Create(size, size, categoryId, categoryName, selectedWords, Global.User.getPreferences().isWordsDiagonally());
        
        // Each failed attempt drops the first selected word and retries with fewer words. If the
        // list empties while Create still returns null, remove(0) throws
        // IndexOutOfBoundsException.
        while (result == null) {
        	// Retry with the first selected word removed when puzzle creation was unsuccessful
            selectedWords.remove(0);
            Log.d("Game", "Creating puzzle again" );
            result = puzzleCreator.Create(size, size, categoryId, categoryName, selectedWords, Global.User.getPreferences().isWordsDiagonally());
        }
        Log.d("Game", "Created puzzle" );
        Log.d("Game", "Created puzzle with size:" + String.valueOf(result.getWidth()) + " * " + String.valueOf(result.getHeight()));
        return result;
    }
    
    private long gameTime;
    public long getGameTime() {
    	return this.gameTime;
    }
    
    public void setGameTime(long gameTime) {
    	this.gameTime = gameTime;
    }
    
    /**
     * The summary records the count of solved words, not the words themselves, plus the size taken
     * at creation.
     */
    public void AddGameAsSolvedPuzzle(){
    	
    	SolvedPuzzle sPuzzle = new SolvedPuzzle();
    	sPuzzle.setDuration(this.gameTime);
    	sPuzzle.setSize(this.size);
    	sPuzzle.setSolvedWords(this.getPuzzle().getSolvedWords().size());
    	sPuzzle.setDiagonal(this.getPuzzle().getPlaceDiagonally());
    	sPuzzle.setCategoryId(this.getPuzzle().getCategoryId());
    	
    	// Add the puzzle to the cached user object
    	Global.User.AddSolvedPuzzle(sPuzzle);
    	
    }
    
}
