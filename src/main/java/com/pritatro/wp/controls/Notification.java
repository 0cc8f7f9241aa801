package com.pritatro.wp.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A line of text at the top of the screen that hides itself again after a few seconds.
 */
public class Notification extends TextBlock {

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			setVisibility(GONE);
		}
	};

	public Notification(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void Show(String text) {
		setText(text);
		setVisibility(VISIBLE);
		// A new text restarts the time it stays visible.
		removeCallbacks(hideRunnable);
		postDelayed(hideRunnable, 3000);
	}
}
