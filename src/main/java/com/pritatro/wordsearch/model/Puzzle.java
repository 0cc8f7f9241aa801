/*
 * A word-search grid: a character grid, a parallel grid of fixed flags, the list of word slots
 * placed in the puzzle, and the list of words solved so far. RebuildGrid redraws the letter grid
 * from the solved words only. Point lookups and CanPlaceAt test a position and direction against
 * the slots. GetCorrectWords, FindSolvedWord and FindWord match solved or given words back to
 * slots. Coordinates are x then y, and ' ' marks a blank cell.
 */
package com.pritatro.wordsearch.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Puzzle implements Serializable {

    private int width;
    private int height;
    /**
     * Indexed [x][y] and one larger than width and height in each dimension.
     */
    private char[][] cells;
    private boolean[][] cellFix;
    /**
     * getWords and getSolvedWords return these live lists, so callers that add to them change the
     * puzzle.
     */
    private List<PuzzleWord> words;
    private List<PuzzleWord> solvedWords;
    private boolean placeDiagonally;
    
	private String categoryId;
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String value) {
		this.categoryId = value;
	}

	private String categoryName;
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String value) {
		this.categoryName = value;
	}
	
	
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean getPlaceDiagonally() {
        return placeDiagonally;
    }

    public List<PuzzleWord> getWords() {
        return words;
    }
    
    public void SortWords() {
    }
  
    public List<PuzzleWord> getSolvedWords() {
        return solvedWords;
    }

    /**
     * This constructor leaves cells and cellFix unallocated, so cell accessors throw until a sized
     * puzzle is used.
     */
    public Puzzle() {
        init();
    }
    
    
    public Puzzle(int width, int height, boolean placeDiagonally) {

        init();

        this.width = width;
        this.height = height;

        this.placeDiagonally = placeDiagonally;

        // Every cell of the extra row and column starts blank and unfixed, like the rest.
        cells = new char[width + 1][height + 1];
        cellFix = new boolean[width + 1][height + 1];
        
        for (int i = 0; i < width + 1; i++) {
            for (int j = 0; j < height + 1; j++) {
                cells[i][j] = ' ';
                cellFix[i][j] = false;
            }
        }
    }

    private void init() {
        this.words = new ArrayList<PuzzleWord>();
        this.solvedWords = new ArrayList<PuzzleWord>();
    }

    public char getCell(int x, int y) {
        return cells[x][y];
    }

    public void setCell(int x, int y, char value) {
        cells[x][y] = value;
    }

    public boolean getCellFix(int x, int y) {
        return cellFix[x][y];
    }

    public void setCellFix(int x, int y, boolean value) {
        cellFix[x][y] = value;
    }
    

    /*
     * Board
     */

    public void RebuildGrid() {
        // Blanks only the width by height area, then writes each solved word letter by letter
        // along its direction. For example, "CAT" at start (2,3) with step (1,1) puts C at (2,3),
        // A at (3,4) and T at (4,5). Letters of unsolved slots are left blank.
        for (int x = 0; x < this.getWidth(); x++) {
            for (int y = 0; y < this.getHeight(); y++) {
                this.setCell(x, y, ' ');
            }
        }
        Iterator<PuzzleWord> wi = solvedWords.iterator();
    	while(wi.hasNext()) {
    		PuzzleWord word = wi.next();
            for (int i = 0; i < word.getText().length(); i++) {
                this.setCell(
                (int)(word.getStartPoint().X + word.getDirectionDelta().X * i),
                (int)(word.getStartPoint().Y + word.getDirectionDelta().Y * i), word.getText().charAt(i));
            }
    	}
    }

    /**
     * Returns true only if a slot starts exactly at p with the same direction and length as the
     * word. Each cell along that slot must also be blank or already hold the same letter. A
     * crossing word that shares a letter therefore still fits.
     */
    public boolean CanPlaceAt(Point p, PuzzleWord word) {
        // Check word slot
        boolean wordFound = false;
        Iterator<PuzzleWord> wi = words.iterator();
    	while(wi.hasNext()) {
    		PuzzleWord w = wi.next();
            if (w.getStartPoint().X == p.X && w.getStartPoint().Y == p.Y && w.getDirectionDelta().X == word.getDirectionDelta().X && w.getDirectionDelta().Y == word.getDirectionDelta().Y && w.getText().length() == word.getText().length()) {
                wordFound = true;
            }
    	}
        if (wordFound) {
            for (int i = 0; i < word.getText().length(); i++) {
                int x = (int)(p.X + i * word.getDirectionDelta().X);
                int y = (int)(p.Y + i * word.getDirectionDelta().Y);
                if ((getCell(x, y) != ' ') && (getCell(x, y) != word.getText().charAt(i))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when p is one of the word's cells: its start plus i steps of its direction, for i below
     * its length.
     */
    private static boolean IsOnWord(PuzzleWord w, Point p) {
        for (int i = 0; i < w.getText().length(); i++) {
            // Coordinates are compared as exact doubles, so whole-number positions are assumed.
            if (w.getStartPoint().X + i * w.getDirectionDelta().X == p.X && w.getStartPoint().Y + i * w.getDirectionDelta().Y == p.Y) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first slot that has p among its cells; GetWordSlotsAt returns all such slots.
     */
    public PuzzleWord GetWordSlotAt(Point p) {
        Iterator<PuzzleWord> wi = words.iterator();
    	while(wi.hasNext()) {
    		PuzzleWord w = wi.next();
            if (IsOnWord(w, p)) {
                return w;
            }
    	}
        return null;
    }
    
    /**
     * At a cell where words cross, every slot through that cell is returned, in slot-list order.
     */
    public List<PuzzleWord> GetWordSlotsAt (Point p) {
    	ArrayList<PuzzleWord> resultList = new ArrayList<PuzzleWord>();
        Iterator<PuzzleWord> wi = words.iterator();
    	while(wi.hasNext()) {
    		PuzzleWord w = wi.next();
    		
            if (IsOnWord(w, p)) {
                resultList.add(w);
            }
    	}
        return resultList;
    }

    /*
     * Get different words from puzzle
     */

    public ArrayList<PuzzleWord> GetCorrectWords() {
    	// Each solved word is paired with the first slot that has the same start, direction and
    	// text, with null text handled. Results follow solved order, and solved words matching no
    	// slot are left out.
    	ArrayList<PuzzleWord> resultList = new ArrayList<PuzzleWord>();
        Iterator<PuzzleWord> wi = solvedWords.iterator();
    	while(wi.hasNext()) {
    		PuzzleWord sw = wi.next();
            Iterator<PuzzleWord> wi2 = words.iterator();
        	while(wi2.hasNext()) {
        		PuzzleWord w = wi2.next();
                if (w.getStartPoint().X == sw.getStartPoint().X && w.getStartPoint().Y == sw.getStartPoint().Y && w.getDirectionDelta().X == sw.getDirectionDelta().X && w.getDirectionDelta().Y == sw.getDirectionDelta().Y && (w.getText() == null ? sw.getText() == null : w.getText().equals(sw.getText()))) {
                	resultList.add(w);
                	break;
                }
        	}
    	}
        return resultList;
    }


    /**
     * Matches by text alone, so position and direction are ignored.
     */
    public PuzzleWord FindSolvedWord(PuzzleWord word) {
    	
    	for(PuzzleWord w : solvedWords)
    		if (w.getText().equals(word.getText()))
    			return w;
    	
        return null;
    }

    /**
     * Compares against normalized text, so the argument must already be upper case with
     * punctuation removed.
     */
    public PuzzleWord FindWord(String word) {
    	
    	for(PuzzleWord w : words)
    		if (w.getText().equals(word))
    			return w;
    	
        return null;
    }    
    
    public void addWord(PuzzleWord w) {
        words.add(w);
    }

    /**
     * Orders words by normalized text. As an inner class, it needs a Puzzle instance to create.
     */
    public class PuzzleWordComparable implements Comparator<PuzzleWord> {
        @Override
        public int compare(PuzzleWord o1, PuzzleWord o2) {
            return o1.getText().compareTo(o2.getText());
        }
    }


}
