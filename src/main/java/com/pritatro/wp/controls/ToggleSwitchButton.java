/*
 * Draws and drives a two-state slider switch that holds a value of 0 or 1 and can lie horizontally
 * or vertically. A press on the knob starts a drag that moves sliderPosition, the knob's pixel
 * offset along the track. A press elsewhere makes a one-step SlideTo, and releasing a drag snaps
 * to 0 or 1 by its direction. SlideTo animates sliderPosition with the inner Flinger on the view's
 * message queue, and draw rebuilds every rectangle from that offset on each frame. Value changes
 * pass through setValue, the only caller of the registered listener.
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
import android.widget.Scroller;

import com.pritatro.wordsearchlite.R;

public class ToggleSwitchButton extends View {
	
	/**
	 * Receives checked-state changes from setValue; while it is null, changes are simply not
	 * reported.
	 */
	private OnCheckedChangedListener vcListener=null;

	/**
	 * Called with true for any nonzero value and false for 0, once per actual change, including
	 * changes made by crossing the midpoint during a drag.
	 */
	public interface OnCheckedChangedListener {
		void onCheckedChange(boolean checked);
	}
	
	public ToggleSwitchButton(Context context) {
		super(context);
		init();

	}

	public ToggleSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Orientation is horizontal only when the attribute reads exactly "horizontal"; any other
		// string makes the switch vertical. Any nonzero value attribute puts the knob at the far
		// end, since CalculateSliderPositionForValue treats every nonzero value alike.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Slider);
		final int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			switch (attr) {
			case R.styleable.Slider_orientation:
				isHorizontal = a.getString(attr).equals("horizontal");
				break;
			case R.styleable.Slider_value:
				value = a.getInt(attr, 4);
				break;
			default:
				break;
			}
		}
		a.recycle();

		init();
	}

	/**
	 * Field initializers run right after super(), before the attribute loop, so values read from
	 * XML override these defaults.
	 */
	private boolean isHorizontal =true;
	private int barThickness;
	private int sliderBorderWidth;
	private int sliderBorderHeight;
	private int sliderBorderMargin;

	/**
	 * Bounds that SlideTo clamps requested values to; the position mapping elsewhere produces and
	 * expects only 0 and 1.
	 */
	private int minimum=0;
	private int maximum=1;
	private int value= 1;

	private int sliderPosition = -1;  // gets set on the first draw

	private boolean isDragging = false;
	/**
	 * Offsets of the previous move event and of the press along the active axis; comparing them at
	 * release picks the end to snap to.
	 */
	private int lastDragPosition =0;
	private int startDragPosition =0;
	
	Paint blackPaint;
	Paint contrastPaint;
	Paint lightPaint;
	
	Rect borderRect;
	Rect borderInnerRect;
	Rect activeRect;
	Rect markRect;
	Rect  markInnerRect;

	private void init() {

		// calculate extra scaling needed
	    // based on screen resolution
	    float scaleFactor = getResources().getDimension(R.dimen.wordScaleFactor);

	    // now that we have the scale check, set the size of the UI elements
	    barThickness = (int)(scaleFactor * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics()));
	    // Each size is a dp count converted to pixels and multiplied by the resource scale factor;
	    // at density 2 and factor 1 the bar is 26 px, the track 100 by 40 px and the margin 4 px.
	    sliderBorderWidth = (int)( scaleFactor * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
	    sliderBorderHeight = (int) (scaleFactor * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
	    sliderBorderMargin = (int)(scaleFactor * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
		
		blackPaint = new Paint();
		blackPaint.setColor(Color.BLACK);
		
		lightPaint = new Paint();
		lightPaint.setColor(Color.WHITE);
		
		contrastPaint = new Paint();		
		contrastPaint.setColor(Color.parseColor("#FF1BA1E2"));
		
		borderRect = new Rect();
		borderInnerRect = new Rect();
		activeRect = new Rect();
		markRect = new Rect();
		markInnerRect = new Rect();

		// Returning true keeps the move and up events of a gesture coming to this view after its
		// down event.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				OnTouch(v,event);
		        return true;
		    }
		});
		
	}

	@Override
	public void draw(Canvas canvas) {
		// Deferred to the first frame and done once; afterwards only touch handling, SlideTo and
		// the Flinger move the knob.
		if (sliderPosition==-1) {
			sliderPosition = CalculateSliderPositionForValue(value);
		}
		if (isHorizontal) {
			// border
			borderRect.left=sliderBorderMargin*2;
			// The track starts two margins in; with the sizes above it spans 8 to 108 px and is
			// centred across the view.
			borderRect.right=borderRect.left+sliderBorderWidth;

			borderRect.top=getHeight()/2-sliderBorderHeight/2;
			borderRect.bottom=borderRect.top+sliderBorderHeight;

			borderInnerRect.left=borderRect.left+sliderBorderMargin;
			borderInnerRect.right=borderRect.right-sliderBorderMargin;
			borderInnerRect.top=borderRect.top+sliderBorderMargin;
			borderInnerRect.bottom=borderRect.bottom-sliderBorderMargin;

			// The filled part starts two margins inside the track and is sliderPosition pixels
			// long.
			activeRect.bottom=borderInnerRect.bottom-sliderBorderMargin;
			activeRect.top=borderInnerRect.top+sliderBorderMargin;
			activeRect.left=borderInnerRect.left+sliderBorderMargin;
			activeRect.right=activeRect.left+sliderPosition;

			// The knob overhangs the track by one margin, plus one more for its outline; with a 26
			// px bar and 4 px margin, offset 82 puts markRect.right at 8+82-4+26+4 = 116 px,
			// exactly the measured width, and offset 0 puts markRect.left at 0.
			markInnerRect.bottom =borderRect.bottom+sliderBorderMargin;
			markInnerRect.top=borderRect.top-sliderBorderMargin;
			markInnerRect.left=borderRect.left+sliderPosition-sliderBorderMargin;
			markInnerRect.right=markInnerRect.left+barThickness;

			markRect.bottom =markInnerRect.bottom+sliderBorderMargin;
			markRect.top=markInnerRect.top-sliderBorderMargin;
			markRect.left=markInnerRect.left-sliderBorderMargin;
			markRect.right=markInnerRect.right+sliderBorderMargin;
		} else {
			// border
			borderRect.top=sliderBorderMargin*2;
			borderRect.bottom=borderRect.top+sliderBorderWidth;

			borderRect.left=getWidth()/2-sliderBorderHeight/2;
			borderRect.right=borderRect.left+sliderBorderHeight;

			borderInnerRect.top=borderRect.top+sliderBorderMargin;
			borderInnerRect.bottom=borderRect.bottom-sliderBorderMargin;
			borderInnerRect.left=borderRect.left+sliderBorderMargin;
			borderInnerRect.right=borderRect.right-sliderBorderMargin;

			activeRect.right=borderInnerRect.right-sliderBorderMargin;
			activeRect.left=borderInnerRect.left+sliderBorderMargin;
			activeRect.top=borderInnerRect.top+sliderBorderMargin;
			activeRect.bottom=activeRect.top+sliderPosition;

			markInnerRect.right =borderRect.right+sliderBorderMargin;
			markInnerRect.left=borderRect.left-sliderBorderMargin;
			markInnerRect.top=borderRect.top+sliderPosition-sliderBorderMargin;
			markInnerRect.bottom=markInnerRect.top+barThickness;

			markRect.right =markInnerRect.right+sliderBorderMargin;
			markRect.left=markInnerRect.left-sliderBorderMargin;
			markRect.top=markInnerRect.top-sliderBorderMargin;
			markRect.bottom=markInnerRect.bottom+sliderBorderMargin;
		}

		// Painted back to front: white frame, black interior, contrast fill, then the knob's black
		// outline and white centre on top.
		canvas.drawRect(borderRect,lightPaint );
		canvas.drawRect(borderInnerRect, blackPaint);
		canvas.drawRect (activeRect, contrastPaint);
		canvas.drawRect(markRect, blackPaint);
		canvas.drawRect(markInnerRect, lightPaint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size comes from the dimensions alone and the measure specs are ignored; with the sizes
		// above a horizontal switch measures 100+16 = 116 by 40+32 = 72 px, and a vertical one the
		// transpose. borderRect is only scratch here, since draw rewrites it.
		if (isHorizontal) {
			borderRect.left=0;
			borderRect.right=borderRect.left+sliderBorderWidth+sliderBorderMargin*4;

			borderRect.top=0;
			borderRect.bottom=borderRect.top+sliderBorderHeight+sliderBorderMargin*8;

		} else {
			borderRect.top=0;
			borderRect.bottom=borderRect.top+sliderBorderWidth+sliderBorderMargin*4;

			borderRect.left=0;
			borderRect.right=borderRect.left+sliderBorderHeight+sliderBorderMargin*8;
		}
		setMeasuredDimension(borderRect.right-borderRect.left, borderRect.bottom-borderRect.top);

	}

	private int getMaxPos(){
		// Farthest knob offset is the track length less the knob width plus two margins, e.g. 100
		// - 26 + 8 = 82 px.
		return sliderBorderWidth-barThickness+sliderBorderMargin*2;
	}

	/**
	 * 0 maps to the start of the track and every other value to the far end.
	 */
	private int CalculateSliderPositionForValue(int value) {
		int ret;
		if (value==0) {
			ret=0;
		}  else {
			ret=getMaxPos();
		}

		return ret;
	}

	private void OnTouch(View v, MotionEvent event) {
		Point mousePoint = new Point();
		int x = 0;
		int y = 0; 
    	int[] coords = new int[2];
    	// Raw screen coordinates minus the view's screen location give view-local x and y, which
    	// are compared directly with sliderPosition.
    	mousePoint.x = (int) event.getRawX();
        mousePoint.y = (int) event.getRawY();
        
        this.getLocationOnScreen(coords);
        x=mousePoint.x-coords[0];
        y=mousePoint.y-coords[1];
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if (isHorizontal) {
				// The grab zone runs from half a knob before sliderPosition to one and a half
				// knobs after it.
				if (x >= sliderPosition-0.5*barThickness && x <= sliderPosition+1.5*barThickness) {
					// just set the flag 
					isDragging = true;
					// and save the touch positions so we can see which way we dragged
					lastDragPosition = x; 
					startDragPosition=x;
				} else {
					// user touched on the bar, but not on the slidey,
					// so just move the slidey one step towards where they touched 
					
					if (x<sliderPosition)
						SlideTo(value - 1);
					// With sliderPosition 0 and a 26 px bar, a press at 60 px lies past the grab
					// zone's end at 39 and steps the value up by one; at either end, SlideTo's
					// clamp leaves the value unchanged.
					if (x>sliderPosition+barThickness)
						SlideTo(value + 1);
				}
			} else {

				// Same zone as the horizontal case, half a knob before to a knob and a half after,
				// measured along y.
				if (y >= sliderPosition-0.5*barThickness && y <= sliderPosition+1.5*barThickness) {
					// just set the flag
					isDragging = true;
					// and save the touch positions so we can see which way we dragged
					lastDragPosition = y;
					startDragPosition=y;
				} else {
					// user touched on the bar, but not on the slidey,
					// so just move the slidey one step towards where they touched

					if (y<sliderPosition)
						SlideTo(value - 1);
					if (y>sliderPosition+barThickness)
						SlideTo(value + 1);
				}
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isDragging) {
				// Net movement back toward the start snaps to 0; any other outcome, including a
				// press on the knob with no movement, snaps to 1.
				if (lastDragPosition<startDragPosition) {
					SlideTo(0);
				} else if (lastDragPosition >= startDragPosition) {
					SlideTo(1);
				}

			}
			isDragging = false; // simply switch off the flag
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {            

			if (isDragging) {
				if (isHorizontal) {
					// The knob follows the finger by the delta since the last event;
					// setSliderPosition clamps it and flips the value when it crosses the
					// midpoint.
					setSliderPosition(sliderPosition + (x - lastDragPosition));
					lastDragPosition=x;
				} else {
					setSliderPosition(sliderPosition + (y - lastDragPosition));
					lastDragPosition = y;
				}
			}
		}
	}


	public void SlideTo(int value) {
		// Requests outside minimum..maximum are clamped, and the listener hears of the new value
		// before the knob starts to move.
		setValue(Math.max(minimum, Math.min(maximum, value)));
		int pos = CalculateSliderPositionForValue(this.value);
		// A running animation is dropped, so only one writes the position.
		removeCallbacks(flinger);
		// Each call makes a fresh Flinger starting from the current knob offset, so the animation
		// continues from wherever a drag or earlier animation left the knob.
		flinger = new Flinger();
		flinger.start(pos,200);
	}

	private Flinger flinger;

	/**
	 * Used while dragging; unlike the Flinger's direct writes, it clamps the offset and re-derives
	 * the value.
	 */
	public void setSliderPosition (int pos) {
		sliderPosition=pos;

		if (sliderPosition<0)
			sliderPosition=0;

		if (sliderPosition>getMaxPos())
			sliderPosition=getMaxPos();

		setValueFromPosition();
		invalidate();
	}

	private void setValueFromPosition() {
		int val = 0;
		// The knob must pass strictly beyond half of getMaxPos to count as on: with a maximum of
		// 82, offset 41 gives 0 and 42 gives 1.
		if (sliderPosition>getMaxPos()/2) val=1;
		setValue(val);
	}
	private void setValue (int newValue) {
		// Repeated values do nothing, so the listener fires only on a real change.
		if (value!=newValue) {
			value=newValue;
			boolean checked=false;
			if (value!=0) checked = true;
			if (vcListener!=null)
			vcListener.onCheckedChange(checked);

		}
	}
	public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
		vcListener=listener;
	}
	/**
	 * Uses a Scroller only as a one-dimensional interpolator on its x axis, stepping
	 * sliderPosition once per pass through the view's message queue.
	 */
	private class Flinger implements Runnable {
		private final Scroller scroller;
		Flinger() {
			scroller = new Scroller(getContext());
		}
		void start(int destinationX, int duration) {
			int initialX = sliderPosition;
			// The duration comes from the caller, 200 ms from SlideTo; y stays 0 throughout.
			scroller.startScroll(initialX, 0, destinationX - initialX, 0, duration);
			post(this);
		}
		@Override
		public void run() {
			// Once the scroller reports finished, a last pass derives the value from the landed
			// offset; when the run ended at SlideTo's target, setValue sees no change.
			if (scroller.isFinished()) {
				setValueFromPosition();
				return;
			}
			boolean more = scroller.computeScrollOffset();
			int currentX = scroller.getCurrX();
			// Written directly, without the clamp or value update that setSliderPosition applies.
			sliderPosition = currentX;
			invalidate();
			if (more) {
				post(this); // Post yourself back on the message queue.
			} 

		}
	}
}
