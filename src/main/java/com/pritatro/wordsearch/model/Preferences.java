/*
 * User puzzle settings: language code, difficulty, diagonal placement, strike-through, music,
 * sound effects and an online-storage flag. Difficulty sets the grid side through getPuzzleSize
 * and getPuzzleGridSize. Game and WordDictionaryManager read the language code and grid side from
 * here.
 */
package com.pritatro.wordsearch.model;

import java.io.Serializable;

public class Preferences implements Serializable  {
	/**
	 * Language code used to select the word asset and cache, such as "EN", "NL" or "DE".
	 */
	private String language = "EN";
	private boolean doNotStoreOnline;
	private PuzzleDifficulty difficulty;
	private boolean wordsDiagonally = false;
	private boolean strikeThrough = false;
	private boolean useMusic;
	private boolean useSoundFX;

	/**
	 * Maps difficulty to its own size step, 0 for ExtraSmall up to 6 for XXXL. A null difficulty
	 * makes the switch throw NullPointerException.
	 */
	public int getPuzzleSize() {
		int size = 0;
		switch (this.difficulty) {
		case ExtraSmall: size = 0; break;
		case Small: size = 1; break;
		case Medium: size = 2; break;
		case Large: size = 3; break;
		case ExtraLarge: size = 4; break;
		case XXL: size = 5; break;
		case XXXL: size = 6; break;
		default: break;
		}
		return size;
	}

	/**
	 * Grid side is step * 2 + 6: ExtraSmall gives 6, Medium gives 10, XXXL gives 18.
	 */
	public int getPuzzleGridSize() {
		return (getPuzzleSize() * 2) + 6;
	}

	/**
	 * The constructor runs after the field initializers, so diagonal placement and strike-through
	 * end up true. Medium gives a default grid side of 10.
	 */
	public Preferences() {
		difficulty = PuzzleDifficulty.Medium;
		wordsDiagonally = true;
		strikeThrough = true;
		useMusic = true;
		useSoundFX = true;
	}

	public String getLanguage() {
		return language;
	}
	
	public void SetLanguage(String value) {
		language = value;
	}

	public boolean isDoNotStoreOnline() {
		return doNotStoreOnline;
	}
	
	public void setDoNotStoreOnline(boolean doNotStoreOnline) {
		this.doNotStoreOnline = doNotStoreOnline;
	}
	
	public PuzzleDifficulty getDifficulty() {
		return difficulty;
	}
	
	public void setDifficulty(PuzzleDifficulty difficulty) {
		this.difficulty = difficulty;
	}

	public boolean isWordsDiagonally() {
		return wordsDiagonally;
	}
	
	public void setWordsDiagonally(boolean diagonally) {
		this.wordsDiagonally = diagonally;
	}

	public boolean isStrikeThrough() {
		return strikeThrough;
	}

	public void setStrikeThrough(boolean strikeThrough) {
		this.strikeThrough = strikeThrough;
	}

	public boolean isUseSoundFX() {
		return useSoundFX;
	}
	public void setUseSoundFX(boolean useSoundFX) {
		this.useSoundFX = useSoundFX;
	}
	public boolean isUseMusic() {
		return useMusic;
	}
	public void setUseMusic(boolean useMusic) {
		this.useMusic = useMusic;
	}
	
}
