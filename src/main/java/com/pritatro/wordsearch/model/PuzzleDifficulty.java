/*
 * Seven grid-size steps whose values equal their declaration order. Preferences maps the constants
 * through its own switch rather than getValue.
 */
package com.pritatro.wordsearch.model;

import java.io.Serializable;

public enum PuzzleDifficulty implements Serializable {
	ExtraSmall(0),	
	Small(1),	
	Medium(2),
	Large(3),
	ExtraLarge(4),
	XXL(5), 
	XXXL(6)	;

	private int value;
	
	private PuzzleDifficulty(int value) {
		this.value = value;
	}	
	public int getValue() {
		return this.value;
	}
}
