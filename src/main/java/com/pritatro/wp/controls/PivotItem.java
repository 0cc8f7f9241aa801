/*
 * One page of a Pivot: a RelativeLayout whose title, read from the XML title attribute, appears as
 * its header in the Pivot's header row.
 */
package com.pritatro.wp.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pritatro.wordsearchlite.R;

public class PivotItem extends RelativeLayout {
	
	private String title = "game";
	/**
	 * Header advance in pixels, written by Pivot.onDraw and summed by Pivot.CalculateHeaderX; zero
	 * until the first draw.
	 */
	public float titleWidth;
	
	public PivotItem(Context context) {
		super(context);
		
		init();
		
	} 
	
	public PivotItem(Context context,AttributeSet attrs) {    
	    super(context,attrs);
	    
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PivotItem);
	    int N = a.getIndexCount();
	    for (int i = 0; i < N; ++i)
	    {
	        int attr = a.getIndex(i);
	        switch (attr)
	        {
	            // An unset title stays "game".
	            case R.styleable.PivotItem_title:
	            	title = a.getString(attr);
	            	break;
	        }
	    }
	    a.recycle();
	    
	    init();
	}

	public String getTitle() {
		return title;
	}

	private void init() {
		
	}
	
}
