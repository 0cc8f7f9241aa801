/*
 * Pairs a word with its hit rectangle in view pixels, written by PuzzleWordCanvas.onDraw.
 */
package com.pritatro.wordsearch.controls;

import com.pritatro.wordsearch.model.PuzzleWord;

public class PuzzleWordVisualInfo
{
    public PuzzleWord word;
    public boolean IsPlacedWordControl=false;
    public float Top;
    public float Left;
    public float Right;
    public float Bottom;
}
