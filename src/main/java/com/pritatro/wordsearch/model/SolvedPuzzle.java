/*
 * Serializable summary of a finished game: grid side, diagonal flag, category id, duration and
 * solved-word count. Game fills it in and adds it to the user.
 */
package com.pritatro.wordsearch.model;

import java.io.Serializable;

public class SolvedPuzzle implements Serializable {
	private int size;
	private boolean diagonal;
	private String categoryId;
	private long duration;
	/**
	 * A count, as set from the size of the puzzle's solved-word list.
	 */
	private int solvedWords;
	
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public boolean isDiagonal() {
		return diagonal;
	}
	public void setDiagonal(boolean d) {
		this.diagonal = d;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String c) {
		this.categoryId = c;
	}
	public int getSolvedWords() {
		return solvedWords;
	}
	public void setSolvedWords(int solvedWords) {
		this.solvedWords = solvedWords;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
}
