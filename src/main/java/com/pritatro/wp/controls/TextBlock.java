/*
 * A TextView that uses Global.segoeTypeFace and, unless the layout XML sets textSize, takes its
 * size from the fontSize dimension.
 */
package com.pritatro.wp.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.pritatro.wordsearch.Global;
import com.pritatro.wordsearchlite.R;

public class TextBlock extends TextView {
	boolean hasFontSize = false;
	
	public TextBlock(Context context) {
		super(context);
		init();
	}
	
	public TextBlock(Context context,AttributeSet attrs) {    
	    super(context,attrs);
	    // Matches the attribute by its bare name; if the XML sets textSize, init keeps that size.
	    for (int i = 0; i < attrs.getAttributeCount(); i++)
	    {
	    	if (attrs.getAttributeName(i).equals("textSize"))
	    		hasFontSize = true;
	    }
	    init();
	}
	
	private void init() {
		setTypeface(Global.segoeTypeFace);
		if (!hasFontSize)
		{
			float fontSize = getResources().getDimension(R.dimen.fontSize);
			Log.d("TextSize: ","Applying size: "+String.valueOf(fontSize));
			// getDimension already returns pixels, hence COMPLEX_UNIT_PX to avoid scaling twice.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		}
	}
	
}
