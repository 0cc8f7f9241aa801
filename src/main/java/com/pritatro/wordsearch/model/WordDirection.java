/*
 * Nine direction labels, with values 0 to 8 in declaration order, plus None for no direction.
 */
package com.pritatro.wordsearch.model;

public enum WordDirection {
	NE(0),	
	SE(1),	
	NW(2),
	SW(3),
	N(4),
	E(5),
	W(6),
	S(7),
	None(8);

	private int value;
	
	private WordDirection(int value) {
		this.value = value;
	}	
	public int getValue() {
		return this.value;
	}
}
