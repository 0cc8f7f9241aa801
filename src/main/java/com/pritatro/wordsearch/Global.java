/*
 * Holds process-wide static state that activities share: the current user and game, typefaces, the
 * two package names, and the game service connection that GameActivity uses to submit scores.
 */
package com.pritatro.wordsearch;

import android.graphics.Typeface;

import com.pritatro.gameservice.client.GameServiceConnection;
import com.pritatro.wordsearch.model.Game;
import com.pritatro.wordsearch.model.User;

//This class contains all global variables in already formatted domain objects

public class Global {
	public static User User;
	public static Game Game;
	public static Typeface segoeTypeFace;
	public static Typeface segoeTypeFaceBold;
	public static Typeface segoeTypeFaceRealBold;
	public static String PAIDAPPNAME = "com.pritatro.wordsearch";
	public static String APPNAME = "com.pritatro.wordsearchlite";
	public static GameServiceConnection gameServiceConnection = null;
}
