/*
 * Static app-wide settings: IsPaid turns the ads on or off in GameActivity, Density sizes the 2 dp
 * drag margin, and the colors are ARGB ints parsed when the class loads.
 */
package com.pritatro.wordsearch;

import android.graphics.Color;

public class GlobalSystem
{
	public static boolean IsPaid = false;
	public static String Region = "NL";
	public static float Density;


	public static int colorForeground = Color.WHITE;
	public static int colorBackground = Color.BLACK;
	public static int colorAccent = Color.parseColor("#FF1080DD");
	public static int colorSolvedAccent = Color.parseColor("#FF064C88");
	public static int colorPhoneChrome = Color.parseColor("#FF212021");
}
