package com.pritatro.wp.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar at the bottom of the screen holding a page's buttons; it is shown only while that page
 * is selected.
 */
public class ApplicationBar extends LinearLayout {

	public ApplicationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void Show() {
		setVisibility(VISIBLE);
	}

	public void Hide() {
		setVisibility(GONE);
	}
}
