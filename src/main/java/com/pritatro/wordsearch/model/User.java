/*
 * Serializable player profile holding name, guid, account flag, points, preferences, achievements
 * and solved-puzzle summaries. Game reads preferences and appends SolvedPuzzle records through
 * Global.User.
 */
package com.pritatro.wordsearch.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Serializable {
	
	private String userName;
	private String guid;
	private boolean hasPritatroAccount;
	private long puzzlePoints;
	private List<Achievement> achievements = new ArrayList<Achievement>();
	/**
	 * New users start with default Preferences: "EN", Medium difficulty and a grid side of 10.
	 */
	private Preferences preferences = new Preferences();
	
    private List<Achievement> reachedAchievements = new ArrayList<Achievement>();
    
    private List<SolvedPuzzle> solvedPuzzles = new ArrayList<SolvedPuzzle>();
    
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getGuid() {
		return guid;
	}
	public void setGuid(String id) {
		this.guid = id;
	}
	
	public boolean isHasPritatroAccount() {
		return hasPritatroAccount;
	}
	
	public void setHasPritatroAccount(boolean hasPritatroAccount) {
		this.hasPritatroAccount = hasPritatroAccount;
	}
	
	public long getPuzzlePoints() {
		return puzzlePoints;
	}
	
	public void setPuzzlePoints(long puzzlePoints) {
		this.puzzlePoints = puzzlePoints;
	}
	
	public Preferences getPreferences() {
		return preferences;
	}
	
	public void setPreferences(Preferences preferences) {
		this.preferences = preferences;
	}
	
	public User() {
		
	}

	/**
	 * Appends without checking for duplicates, so each call adds one record.
	 */
	public void AddSolvedPuzzle(SolvedPuzzle sPuzzle) {
		
		solvedPuzzles.add(sPuzzle);
		
	}
}
