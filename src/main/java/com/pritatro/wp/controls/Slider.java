/*
 * Maps an integer value between minimum and maximum onto a pixel position along the view's width
 * or height. sliderPosition is the shared state: draw paints the track, the filled part up to the
 * position and a thumb mark there. Touch handling moves the position by one step per tap or by
 * dragging. Position changes from touch go through setSliderPosition, which clamps the position
 * and derives value from it, and setValue notifies the listener only on change.
 */
package com.pritatro.wp.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pritatro.wordsearchlite.R;

public class Slider extends View {
	
	Paint darkPaint;
	Paint lightPaint;
	Paint contrastPaint;
	
	/**
	 * Track width and thumb length: 8 dp scaled by wordScaleFactor, for example 16 px at density 2
	 * and factor 1.
	 */
	private int barThickness;
	
	Rect fullRect;
	Rect activeRect;
	Rect markRect;
	
	private OnValueChangedListener vcListener = null;
	

	private boolean isHorizontal = false;
	
	private int minimum = 0;
	private int maximum = 10;
	private int value = 0;
	
	/**
	 * Pixels from the left edge, or from the bottom when vertical; -1 means not yet computed,
	 * since the size is unknown before layout.
	 */
	private int sliderPosition = -1;
	
	public Slider(Context context) {
		super(context);
		
		init();
	}
	
	public Slider(Context context,AttributeSet attrs) {    
	    super(context,attrs);
	    
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Slider);
	    int N = a.getIndexCount();
	    for (int i = 0; i < N; ++i)
	    {
	        int attr = a.getIndex(i);
	        switch (attr)
	        {
	            case R.styleable.Slider_orientation:
	            	// Any orientation string other than "horizontal" gives a vertical slider.
	            	isHorizontal = a.getString(attr).equals("horizontal");
	            	break;
	            case R.styleable.Slider_minimum:
	            	minimum = a.getInt(attr, 0);
	            	break;
	            case R.styleable.Slider_maximum:
	            	maximum = a.getInt(attr, 10);
	            	break;
	            case R.styleable.Slider_value:
	            	value = a.getInt(attr, 4);
	            	break;
	        }
	    }
	    a.recycle();
	    
	    init();
	}

	private void init() {
		
		float scaleFactor = getResources().getDimension(R.dimen.wordScaleFactor);
		barThickness = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics())*scaleFactor);
		
		darkPaint = new Paint();
		darkPaint.setColor(Color.DKGRAY);

		lightPaint = new Paint();
		lightPaint.setColor(Color.WHITE);
		
		contrastPaint = new Paint();
		
		// Standard WP Blue Accent Color
		contrastPaint.setColor(Color.parseColor("#FF1BA1E2"));
		
		fullRect = new Rect();
		activeRect = new Rect();
		markRect = new Rect();
		
		// Set a touch (click) handler for the slider
		setOnTouchListener(
				      new View.OnTouchListener() {
				         @Override
						public boolean onTouch(View v, MotionEvent e) {
				            OnTouch(v,e);
				            return true;
				         }
				      }
		 );
		
	}
	
	/**
	 * Overrides draw rather than onDraw and paints three rects in order: track, filled part,
	 * thumb.
	 */
	public void draw(Canvas canvas) {
		
		// If there was no initialisation position calculated, calculate it
		if (sliderPosition == -1)
			sliderPosition = CalculateSliderPositionForValue(value);
			
		
		if (isHorizontal)
		{
			fullRect.left = 0;
			fullRect.right = getWidth();
			fullRect.top = getHeight()/2-barThickness/2;
			fullRect.bottom = fullRect.top+barThickness;
			activeRect.bottom = fullRect.bottom;
			activeRect.top = fullRect.top;
			activeRect.left = fullRect.left;
			// Horizontal: the filled part grows rightward from the left edge by sliderPosition.
			activeRect.right = activeRect.left+sliderPosition;
			
			markRect.bottom = fullRect.bottom;
			markRect.top = fullRect.top;
			markRect.left = activeRect.right-barThickness/2;
			// The thumb is centred on the end of the filled part and clamped only at the left
			// edge.
			if (markRect.left < fullRect.left) markRect.left = fullRect.left;
			markRect.right = markRect.left+barThickness;
		}
		else
		{
			fullRect.top = 0;
			fullRect.bottom = getHeight();
			fullRect.left = getWidth()/2-barThickness/2;
			fullRect.right = fullRect.left+barThickness;
			activeRect.bottom = fullRect.bottom;
			// Vertical: the position is measured up from the bottom, so the filled part starts at
			// height minus sliderPosition.
			activeRect.top = fullRect.bottom-sliderPosition;
			activeRect.left = fullRect.left;
			activeRect.right = fullRect.right;
			
			markRect.left = fullRect.left;
			markRect.right = fullRect.right;
			markRect.top = activeRect.top-barThickness/2;
			if (markRect.top < fullRect.top) markRect.top = fullRect.top;
			// The vertical thumb is clamped at both ends so it stays inside the track.
			if (markRect.top+barThickness > fullRect.bottom) markRect.top = fullRect.bottom-barThickness;
			markRect.bottom = markRect.top+barThickness;
		}
		
		canvas.drawRect(fullRect,darkPaint);
		canvas.drawRect(activeRect,contrastPaint);
		canvas.drawRect(markRect,lightPaint);
		
	}
	
	public void SlideTo(int value)
	{
		setValue(value);
		// Before the first layout the length is 0, so -1 leaves the position to the first draw.
		sliderPosition = getLength() == 0 ? -1 : CalculateSliderPositionForValue(value);
		invalidate();
	}
	
	private int CalculateSliderPositionForValue(int value)
	{
	
		// Uses whole pixels per step, so length 305 over range 10 gives 30 px per step: value 4
		// lands at 120 px and maximum at 300, short of the end. Reads the stored value field, so
		// callers set it first.
		return (getLength()/(maximum-minimum))*(this.value-minimum);
	}
	
	private int getLength()
	{
		return isHorizontal ? getWidth() : getHeight();
	}
	
	private boolean isDragging = false;
	
    private void OnTouch(View v, MotionEvent e) {
            Point mousePoint = new Point();
            
            int[] coords = new int[2];
                        
            mousePoint.x = (int)e.getRawX();
            mousePoint.y = (int)e.getRawY();
        
            getLocationOnScreen(coords);
            int mx = mousePoint.x - coords[0];
            int my = mousePoint.y - coords[1];
            
            if (e.getAction() == MotionEvent.ACTION_DOWN)
            {
            	if (isHorizontal)
            	{
            		// The hit zone runs from one thickness before the position to two after it. A
            		// touch inside starts a drag; a touch outside moves one step toward it.
            		if (mx >= sliderPosition-barThickness && mx <= sliderPosition+barThickness*2)
            		{
                		isDragging = true;
                		lastDragPosition = mx;
            		}
            		else
            		{
            			if (mx < sliderPosition-barThickness)
            			{
            				// A step past minimum or maximum is pulled back when setSliderPosition
            				// clamps the position and recomputes value.
            				setValue(value-1);
            				setSliderPosition(CalculateSliderPositionForValue(value));
            			}
                		if (mx > sliderPosition+barThickness*2)
                		{
                			setValue(value+1);
                			setSliderPosition(CalculateSliderPositionForValue(value));
                		}
            		}
            	}
            	else
            	{
            		// Screen y runs downward, so the thumb sits at height minus position, and a
            		// touch above it steps the value up.
            		if (my >= getHeight()-sliderPosition-barThickness && my <= getHeight()-sliderPosition+barThickness*2)
            		{
                		isDragging = true;
                		lastDragPosition = my;
            		}
            		else
            		{
            			if (my < getHeight()-sliderPosition-barThickness)
            			{
            				setValue(value+1);
            				setSliderPosition(CalculateSliderPositionForValue(value));
            			}
                		if (my > getHeight()-sliderPosition+barThickness*2)
                		{
                			setValue(value-1);
                			setSliderPosition(CalculateSliderPositionForValue(value));
                		}
            		}
            	}
            }
            
            if (e.getAction() == MotionEvent.ACTION_UP)
            {
            	isDragging = false;
            }
            
            if (e.getAction() == MotionEvent.ACTION_MOVE)
            {
            	if (isDragging)
            	{
                	if (isHorizontal)
                	{
                		// Moves by the finger's change since the last event rather than from a
                		// fixed start, so time spent clamped at an end is not carried over.
                		setSliderPosition(sliderPosition+(mx-lastDragPosition));
                		
                		lastDragPosition = mx;
                	}
                	else
                	{
                		// Subtracted because dragging upward lowers y but raises the position.
                		setSliderPosition(sliderPosition-(my-lastDragPosition));
                		lastDragPosition = my;
                	}
            	}
            }
            
    }
    
    private int lastDragPosition = 0;
    
    /**
     * Clamps to 0..length, derives the value and repaints; both dragging and stepping pass through
     * here.
     */
    private void setSliderPosition(int pos)
    {
    	sliderPosition = pos;
    	if (sliderPosition < 0)
    		sliderPosition = 0;
    	if (sliderPosition > getLength())
    		sliderPosition = getLength();
    	
    	setValueFromPosition();
    	invalidate();
    }
    
    private void setValueFromPosition()
    {
    	// Floor division in two steps: length 300 and range 10 give 30 px per step, so position 95
    	// maps to 3 plus minimum.
    	int frac = getLength()/(maximum-minimum);
    	int val =sliderPosition/frac;
    	val+=minimum;
    	setValue(val);
    }
    
    private void setValue(int newValue)
    {
    	// Notifies only on an actual change, so drag moves within one step fire nothing.
    	if (value != newValue)
    	{
    		this.value = newValue;
    		if (vcListener != null)
    			vcListener.onValueChange(newValue);
    	}
    }
    
	public interface OnValueChangedListener {
		public void onValueChange(int newValue);
	}
	
	public void setOnValueChangedListener(OnValueChangedListener listener) {
		vcListener = listener;
	}
    
}
