package com.pritatro.wordsearch.helpers;

import android.content.Context;

/**
 * Screen size in pixels for the current orientation.
 */
public class ScreenCalculationHelper {

	public static int GetScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int GetScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
