/*
 * A word in a puzzle, with its raw and normalized text, start and end points, and a per-letter
 * step that defaults to (1,0).
 */
package com.pritatro.wordsearch.model;

import java.io.Serializable;

public class PuzzleWord implements Serializable  {
	private String originalText;
	/**
	 * getText returns this field. Assigning it directly bypasses the normalization done in
	 * setText.
	 */
	public String fixedText;
	private Point directionDelta = new Point(1, 0);
	private Point startPoint;
	private Point endPoint;
	

		public String getText() {
			return fixedText;
		}
		
	    public Point getStartPoint() {
	        return startPoint;
	    }
	    public void setStartPoint(Point p) {
	    	this.startPoint = p;
	    }
	    
	    public Point getEndPoint() {
	        return endPoint;
	    }
	    public void setEndPoint(Point p) {
	    	this.endPoint = p;
	    }	    
	    
	    public Point getDirectionDelta() {
	        return directionDelta;
	    }
	    public void setDirectionDelta(Point p) {
	    	this.directionDelta = p;
	    }
	    
		
		/**
		 * Upper-cases the text, removes spaces, hyphens, apostrophes and periods, and turns È into
		 * E. For example, "St. John's-wort" becomes "STJOHNSWORT". Null text throws
		 * NullPointerException.
		 */
		public void setText(String text) {
	        originalText = text;
	        String result = originalText.toUpperCase();
	        
	        
	        result = result.replaceAll(" ", "");
	        result = result.replaceAll("-", "");
	        result = result.replaceAll("'", "");
	        result = result.replaceAll("\\.", "");
	        
	        result = result.replaceAll("\u00c8", "E");
	        
	        this.fixedText = result;
	    }
	    
	    
	    /**
	     * Leaves the text and start point null until they are set.
	     */
	    public PuzzleWord() {
	    	
	    }
	    
	    public PuzzleWord(Point startPoint, String text) {
	    	this.startPoint = startPoint;
	    	originalText	= text;
	    	this.setText(text);
	    	
	    }
   
}
