/*
 * Serializable pair of double coordinates, used both for grid positions and for per-letter
 * direction steps.
 */
package com.pritatro.wordsearch.model;

import java.io.Serializable;

public class Point implements Serializable {
	
	public Point(double x, double y) {
		this.X = x;
		this.Y = y;
	}
	public double X;
	public double Y;
}
