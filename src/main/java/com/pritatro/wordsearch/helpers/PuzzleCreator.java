package com.pritatro.wordsearch.helpers;

import android.util.Log;

import com.pritatro.wordsearch.model.Point;
import com.pritatro.wordsearch.model.Puzzle;
import com.pritatro.wordsearch.model.PuzzleWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Builds puzzle grids: picks the words, places them at random and fills the rest with random
 * letters.
 */
public class PuzzleCreator {

	// Random tries per word before Create gives up
	private static final int MAX_TRIES = 200;

	// Left-to-right and top-to-bottom; the diagonals down-right and up-right are optional
	private static final Point[] STRAIGHT_DIRECTIONS = { new Point(1, 0), new Point(0, 1) };
	private static final Point[] ALL_DIRECTIONS = { new Point(1, 0), new Point(0, 1), new Point(1, 1), new Point(1, -1) };

	private static PuzzleCreator instance;

	private final Random random = new Random();

	private PuzzleCreator() {
	}

	public static synchronized PuzzleCreator getInstance() {
		if (instance == null)
			instance = new PuzzleCreator();
		return instance;
	}

	/**
	 * Up to size words in random order, none twice, or all of them when there are fewer. The
	 * returned list is new, so the caller may remove from it.
	 */
	public List<String> PickPuzzleWords(int size, List<String> words) {
		List<String> candidates = new ArrayList<String>(words);
		Collections.shuffle(candidates, random);

		return new ArrayList<String>(candidates.subList(0, Math.min(size, candidates.size())));
	}

	/**
	 * Places every word at a random start and direction; a word may cross another one on a
	 * shared letter. Returns null when a word finds no place in MAX_TRIES tries. The cells no
	 * word uses get random letters A-Z.
	 */
	public Puzzle Create(int width, int height, String categoryId, String categoryName, List<String> words, boolean diagonally) {
		Puzzle puzzle = new Puzzle(width, height, diagonally);
		puzzle.setCategoryId(categoryId);
		puzzle.setCategoryName(categoryName);

		Point[] directions = diagonally ? ALL_DIRECTIONS : STRAIGHT_DIRECTIONS;

		for (String text : words) {
			PuzzleWord word = new PuzzleWord();
			word.setText(text);

			if (!PlaceWord(puzzle, word, directions)) {
				Log.d("PuzzleCreator", "No place found for " + word.getText());
				return null;
			}
			puzzle.addWord(word);
		}

		FillEmptyCells(puzzle);
		return puzzle;
	}

	/**
	 * Same size and category, holding the same letters in random cells. For each clone cell, in
	 * x-major order (index x * height + y), newPointList gets the original cell whose letter it
	 * holds, so every letter can slide back to its place in the original.
	 */
	public Puzzle CreateRandomizedPuzzleClone(Puzzle puzzle, List<Point> newPointList) {
		int width = puzzle.getWidth();
		int height = puzzle.getHeight();

		Puzzle clone = new Puzzle(width, height, puzzle.getPlaceDiagonally());
		clone.setCategoryId(puzzle.getCategoryId());
		clone.setCategoryName(puzzle.getCategoryName());

		List<Point> sources = new ArrayList<Point>();
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				sources.add(new Point(x, y));
			}
		}
		Collections.shuffle(sources, random);

		int i = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				Point source = sources.get(i);
				clone.setCell(x, y, puzzle.getCell((int) source.X, (int) source.Y));
				newPointList.add(source);
				i++;
			}
		}

		return clone;
	}

	/*
	 * Placement
	 */

	// Sets start, end and direction and writes the letters; false when no place was found
	private boolean PlaceWord(Puzzle puzzle, PuzzleWord word, Point[] directions) {
		String text = word.getText();
		int length = text.length();

		for (int tries = 0; tries < MAX_TRIES; tries++) {
			Point delta = directions[random.nextInt(directions.length)];
			int dx = (int) delta.X;
			int dy = (int) delta.Y;

			// Start range that keeps the whole word on the grid
			int minX = dx < 0 ? length - 1 : 0;
			int maxX = dx > 0 ? puzzle.getWidth() - length : puzzle.getWidth() - 1;
			int minY = dy < 0 ? length - 1 : 0;
			int maxY = dy > 0 ? puzzle.getHeight() - length : puzzle.getHeight() - 1;
			if (maxX < minX || maxY < minY)
				continue;

			int startX = minX + random.nextInt(maxX - minX + 1);
			int startY = minY + random.nextInt(maxY - minY + 1);

			if (!Fits(puzzle, text, startX, startY, dx, dy))
				continue;

			for (int i = 0; i < length; i++) {
				puzzle.setCell(startX + i * dx, startY + i * dy, text.charAt(i));
			}
			word.setStartPoint(new Point(startX, startY));
			word.setEndPoint(new Point(startX + (length - 1) * dx, startY + (length - 1) * dy));
			word.setDirectionDelta(new Point(dx, dy));
			return true;
		}
		return false;
	}

	// Every cell along the word is empty or already holds the same letter
	private boolean Fits(Puzzle puzzle, String text, int startX, int startY, int dx, int dy) {
		for (int i = 0; i < text.length(); i++) {
			char cell = puzzle.getCell(startX + i * dx, startY + i * dy);
			if (cell != ' ' && cell != text.charAt(i))
				return false;
		}
		return true;
	}

	private void FillEmptyCells(Puzzle puzzle) {
		for (int x = 0; x < puzzle.getWidth(); x++) {
			for (int y = 0; y < puzzle.getHeight(); y++) {
				if (puzzle.getCell(x, y) == ' ')
					puzzle.setCell(x, y, (char) ('A' + random.nextInt(26)));
			}
		}
	}
}
