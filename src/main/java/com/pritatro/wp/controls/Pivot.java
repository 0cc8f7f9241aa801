/*
 * Lays out PivotItem children as a horizontal strip of pages and draws a title and a row of page
 * headers above them. onMeasure gives each page one screen width plus a screen-wide right margin,
 * so page i sits at scroll offset 2·i·screenWidth. Touches drag the content and headers together,
 * and on release ScrollToPivotWithIndex picks a page, wrapping at either end. It then starts a
 * Flinger for the content and a HeaderFlinger for the headers, each reposting itself on the view
 * until done. onDraw reads the shared titleScrollX and headerScrollX and records each header's
 * width, which CalculateHeaderX later sums.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pritatro.wordsearch.Global;
import com.pritatro.wordsearchlite.R;

import java.util.ArrayList;

public class Pivot extends LinearLayout {
	
	/**
	 * Pages in child order; filled only while empty, by onMeasure or CreatePivotItemList, so
	 * children added afterwards are not picked up.
	 */
	ArrayList<PivotItem> pivotItemList;
	PivotItem selectedPivot;
	
	
	Paint lightTextPaint;
	Paint darkTextPaint;
	
	Paint titleTextPaint;
	
	private OnSelectedIndexChangedListener siListener = null;
	private OnSelectedItemChangedListener spListener = null;
	
	Rect textRect = new Rect();
	int selectedPivotIndex = 0;
	int screenWidth = 0;
	
	private String pivotTitle = "wordfill";
	
	/**
	 * Pixel offset of the header strip: setting it to CalculateHeaderX(i) puts header i at the
	 * visible left edge. Written by drags and HeaderFlinger, read by onDraw.
	 */
	private float headerScrollX = 0;
	/**
	 * Canvas x of the title, kept equal to the content scroll so the title stays at the visible
	 * left edge while pages move.
	 */
	private float titleScrollX = 0;
	
	/**
	 * Header text baseline, and also the lower edge of the band where a tap advances to the next
	 * page.
	 */
	private int topMargin = 0;
	
	public Pivot(Context context) {
		super(context);
		
		init();
		setOrientation(HORIZONTAL);
	}

	public Pivot(Context context,AttributeSet attrs) {    
	    super(context,attrs);
	    
	    // The title drawn above the headers.
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Pivot);
	    int N = a.getIndexCount();
	    for (int i = 0; i < N; ++i)
	    {
	        int attr = a.getIndex(i);
	        switch (attr)
	        {
	            case R.styleable.Pivot_pivotTitle:
	            	pivotTitle = a.getString(attr);
	            	break;
	        }
	    }
	    a.recycle();
	    
	    init();
	}

	public PivotItem getSelectedItem() {
		return selectedPivot;
	}
	
	private void init() {
   
		pivotItemList = new ArrayList<PivotItem>();
		lightTextPaint = new Paint();
		lightTextPaint.setColor(Color.WHITE);
		lightTextPaint.setTextAlign(Paint.Align.LEFT);
		lightTextPaint.setAntiAlias(true);
		// Density-based default, replaced by the pivotHeaderSize dimension when resources are
		// available; both header paints share this size.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		if (getResources() != null) {
			textSize = getResources().getDimension(R.dimen.pivotHeaderSize);
		}
		lightTextPaint.setTextSize(textSize);
		lightTextPaint.setTypeface(Global.segoeTypeFace);
	
		darkTextPaint = new Paint();
		darkTextPaint.setColor(Color.DKGRAY);
		darkTextPaint.setTextAlign(Paint.Align.LEFT);
		darkTextPaint.setAntiAlias(true);
		darkTextPaint.setTextSize(textSize);
		darkTextPaint.setTypeface(Global.segoeTypeFace);
		
		titleTextPaint = new Paint();
		titleTextPaint.setColor(Color.WHITE);
		titleTextPaint.setTextAlign(Paint.Align.LEFT);
		titleTextPaint.setAntiAlias(true);
		float titleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		if (getResources() != null) {
			titleTextSize = getResources().getDimension(R.dimen.pivotTitleSize);
		}
		titleTextPaint.setTextSize(titleTextSize);
		titleTextPaint.setTypeface(Global.segoeTypeFace);
		
		// ViewGroups skip onDraw by default; without this the title and headers would not be
		// painted.
		setWillNotDraw(false);
		
		// Cached for ScrollToPivotWithIndex; page offsets there assume the view spans the full
		// display width.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		
		topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
		if (getResources() != null) {
			topMargin = (int) getResources().getDimension(R.dimen.pivotTopMargin);
		}
		
		setOnTouchListener(
				new View.OnTouchListener() {
					@Override public boolean onTouch(View v, MotionEvent e) {
						OnTouch(v,e);
						// Returning true consumes the DOWN event, so the MOVE and UP events of the
						// same gesture also reach OnTouch.
						return true;
					}
				}			
		);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint textPaint;
		final int titleTopMargin = (int) getResources().getDimension(R.dimen.pivotTitleTopMargin);
		canvas.drawText(pivotTitle, titleScrollX, titleTopMargin, titleTextPaint);
		
		final int itemSpacing = (int) getResources().getDimension(R.dimen.pivotHeaderMargin);
		
		// Start of the main header row: the visible left edge shifted back by headerScrollX.
		float x = getScrollX()-headerScrollX;
		
		for (PivotItem pi : pivotItemList)
		{
			if (selectedPivot == pi)
				textPaint = lightTextPaint;
			else
				textPaint = darkTextPaint;
			
			if (pi.getTitle() != null)
			{
				String s = pi.getTitle();
				canvas.drawText(s, x, topMargin, textPaint);
				textPaint.getTextBounds(s,0,s.length(),textRect);
				// Widths are measured on every draw, so CalculateHeaderX sees zeros until the
				// first draw; one header's advance is its text-bounds right edge plus
				// pivotHeaderMargin.
				pi.titleWidth = textRect.right+itemSpacing;
				x+=textRect.right+itemSpacing;
			}
		}
		
		// A second copy of the row continues to the right, so when headerScrollX runs past the
		// last header while wrapping to page 0, the first headers are already in view.
		for (PivotItem pi : pivotItemList)
		{
			if (selectedPivot == pi)
				textPaint = lightTextPaint;
			else
				textPaint = darkTextPaint;
			
			if (pi.getTitle() != null)
			{
				canvas.drawText(pi.getTitle(), x, topMargin, textPaint);
				x+=pi.titleWidth;
			}
		}
		
		// A third copy is laid out leftward from the start point, last header first, covering
		// negative headerScrollX such as CalculateHeaderX(-1).
		x = getScrollX()-headerScrollX;
		for (int i = pivotItemList.size()-1; i >= 0; i--)
		{
			PivotItem pi = pivotItemList.get(i);
			
			if (selectedPivot == pi)
				textPaint = lightTextPaint;
			else
				textPaint = darkTextPaint;
			
			if (pi.getTitle() != null)
			{
				x-=pi.titleWidth;
				canvas.drawText(pi.getTitle(), x, topMargin, textPaint);
				
			}
		}
	}
	
	private void CreatePivotItemList()
	{
		// Fills the list from the children only when it is empty, for callers like setSelectedItem
		// that may run before onMeasure.
		boolean createList = pivotItemList.size()==0;
		
		if (createList)
		{
			for (int i = 0; i < getChildCount(); i++)
			{
				View v = getChildAt(i);
				if (v instanceof PivotItem)
				{
					PivotItem pivotItem = (PivotItem) v;
					pivotItemList.add(pivotItem);
				}
			}
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	
		// The measured size comes from the display rather than the parent's spec: display width
		// times child count, by display height.
		int width = getResources().getDisplayMetrics().widthPixels*getChildCount();
		int height = getResources().getDisplayMetrics().heightPixels;
		setMeasuredDimension(width, height);
		
		int margin = getResources().getDimensionPixelSize(R.dimen.pivotItemHeaderMargin);
		
		boolean createList = pivotItemList.size()==0; 
		
		for (int i = 0; i < getChildCount(); i++)
		{
			View v = getChildAt(i);
			if (v instanceof PivotItem)
			{
				PivotItem pivotItem = (PivotItem) v;
				MarginLayoutParams params = (MarginLayoutParams)pivotItem.getLayoutParams();
				params.width = getResources().getDisplayMetrics().widthPixels; 
				// Each page is one screen wide with a screen-wide right margin and
				// pivotItemHeaderMargin on top, so pages start 2·screenWidth apart. With width
				// 1080, page 2 starts at 4320, matching destinationX2 in ScrollToPivotWithIndex.
				params.setMargins(0,margin, params.width, 0);
				pivotItem.setLayoutParams(params);
				
				if (createList)
					pivotItemList.add(pivotItem);
			}
		}
		
		// The first page is selected only on the pass that built the list, and only if nothing was
		// selected yet.
		if (createList)
			if (selectedPivot == null)
				if (pivotItemList.size() > 0)
				{
					selectedPivot = pivotItemList.get(0);
					selectedPivotIndex = 0;
				}
		
	}
		
    private void OnTouch(View v, MotionEvent e) {
            Point mousePoint = new Point();
            
            mousePoint.x = (int)e.getRawX();
            mousePoint.y = (int)e.getRawY();
            
            int[] coords = new int[2];
           
            getLocationOnScreen(coords);
            
            
            // Subtracting the view's on-screen origin from the raw screen coordinates gives
            // view-local positions; only my is used, to test for the header band.
            int mx = mousePoint.x - coords[0];
            int my = mousePoint.y - coords[1];
            
            // Start Dragging
            if (e.getAction() == MotionEvent.ACTION_DOWN)
            {
            	isDragging = true;
            	// startX and startDragX anchor the gesture: MOVE scrolls by the finger's distance
            	// from startDragX.
            	startX = getScrollX();
            	startDragX = mousePoint.x;
            }
            
            if (e.getAction() == MotionEvent.ACTION_UP)
            {
            	// A tap on the header moves to the next item
            	if (my < topMargin && Math.abs(startDragX - mousePoint.x) < 10f)
            	{
            		// A tap is a release above topMargin within 10 px of where the finger went
            		// down. An index equal to the size wraps to page 0, and direction 0 keeps the
            		// first animation phase in place.
            		ScrollToPivotWithIndex(selectedPivotIndex+1, 0);
            	}
            	else
            	{
            		if (isDragging)
            		{
            			int screenWidth = getResources().getDisplayMetrics().widthPixels;
            			// A quarter of the screen: at 1080 px, a 300 px swipe (over 270) changes
            			// page and a 100 px swipe snaps back.
            			float scrollThreshold = screenWidth / 4;
            			
            			int pivotIndex = pivotItemList.indexOf(selectedPivot);
            			float diff = startDragX - mousePoint.x;
            			// diff is positive when the finger moved left, which selects the next
            			// page; a right swipe on page 0 gives -1, which wraps to the last page.
            			int direction = diff > 0 ? 1 : -1;
            			
            			if (Math.abs(diff) > scrollThreshold) // Move to next
            			{
            				pivotIndex+=direction;
            			}
            			
            			// Called even when the index is unchanged, so a short drag animates back
            			// to the current page.
            			ScrollToPivotWithIndex(pivotIndex,direction);
            			
            		}
            		isDragging = false;
            	}
            }
            
            if (e.getAction() == MotionEvent.ACTION_MOVE)
            {
            	
            	if (isDragging)
            	{
            	// Calculate the desired scroll position of the pivotItem
            	float deltaMove = (startDragX - mousePoint.x);
            	int desired = (int)(startX+deltaMove);
            	titleScrollX = desired;
            	
            	
            	float screenWidth = getResources().getDisplayMetrics().widthPixels;
            	
            	// Headers move at their own rate: dragging one full screen width shifts them by
            	// the selected title's width.
            	float moveFraction = deltaMove / screenWidth;
            	
            	int selectedPivotIndex = pivotItemList.indexOf(selectedPivot);
            	
            	// Get the PivotItem width
            	float selectedPivotWidth = selectedPivot.titleWidth;
            	
            	
            	float offsetNorm = moveFraction * selectedPivotWidth;
            	
            	int selectedPivotOffset = CalculateHeaderX(selectedPivotIndex);
            	
            	// Example: screen 1080 and drag 540 give fraction 0.5; with a 200 px title and a
            	// header offset of 300, headerScrollX becomes 400.
            	float desiredHeader = selectedPivotOffset+offsetNorm;
            	
            	
            	headerScrollX = desiredHeader;
            	
            	// Set the scrollbox position accordingly
            	scrollTo(desired, 0);
            	}
            }
            
    }

	/**
	 * An item not in the list gives index -1, which ScrollToPivotWithIndex wraps to the last page.
	 */
	public void setSelectedItem(PivotItem pivotItem) {
		CreatePivotItemList();
		int idx = pivotItemList.indexOf(pivotItem);
		ScrollToPivotWithIndex(idx,0);
	}
		
	/**
	 * pivotIndex may be -1 or the list size. These wrap to the opposite end, while the unwrapped
	 * value decides where the animation enters. Listeners fire after both animations start, and
	 * only if the index changed.
	 */
	private void ScrollToPivotWithIndex(int pivotIndex, int direction)
	{
		int previousPivotIndex = selectedPivotIndex;
		
		int newPivotIndex = pivotIndex;
		
		// Wrap around at both ends
		if (newPivotIndex < 0)
			newPivotIndex = pivotItemList.size()-1;
		
		if (newPivotIndex >= pivotItemList.size())
			newPivotIndex = 0;
		
		Log.d("Scroll", "Scroll To Pivot: "+String.valueOf(newPivotIndex)+"  "+String.valueOf(selectedPivotIndex));
		
		selectedPivot = pivotItemList.get(newPivotIndex);
		
		Flinger flinger = new Flinger();
		HeaderFlinger headerFlinger = new HeaderFlinger();
		
		int destinationX2 = screenWidth*newPivotIndex*2;
		
		// The first phase slides one screen width from the previous page in the swipe direction,
		// into the gap beside it.
		int destinationX1 = (screenWidth*(previousPivotIndex*2))+screenWidth*direction;
		
		int intermediateX = destinationX1;
		
		// Wrapping back from page 0 jumps to one screen right of the last page and slides left
		// onto it. With 3 pages at 1080 px, the last page is at 4320 and the jump lands at 5400.
		if (pivotIndex < 0)
			intermediateX = screenWidth*pivotItemList.size()*2 - screenWidth;
		
		// Wrapping forward from the last page jumps to one screen left of page 0 and slides right
		// onto it.
		if (pivotIndex == pivotItemList.size())
			intermediateX = -screenWidth;
		
		int lastPivotScrollX = (getResources().getDisplayMetrics().widthPixels*(previousPivotIndex*2));
		
		// For the same page, the two-phase move is skipped and the content returns directly over
		// the full 350 ms.
		if (newPivotIndex == previousPivotIndex)
		{
			flinger.secondStart(destinationX2, 350);
			// Headers animate to the unwrapped index, so a forward wrap ends on the right-hand
			// copy drawn by onDraw and a backward wrap on the left-hand copy.
			headerFlinger.start(lastPivotScrollX, CalculateHeaderX(pivotIndex), 350);
		}
		else
		{
			flinger.start(destinationX1, intermediateX, destinationX2,350);
			headerFlinger.start(lastPivotScrollX, CalculateHeaderX(pivotIndex), 350);
		}
		if (selectedPivotIndex != newPivotIndex)
		{
			selectedPivotIndex = newPivotIndex;
			if (siListener != null)
				siListener.onSelectedIndexChanged(newPivotIndex);
			
			if (spListener != null)
				spListener.onSelectedItemChanged(pivotItemList.get(newPivotIndex));
		}
		
	}
	
	/**
	 * Sums the header widths before pivotIndex. A negative index sums widths from the end instead,
	 * so -1 gives minus the last header's width. Relies on titleWidth values set in onDraw.
	 */
	private int CalculateHeaderX(int pivotIndex)
	{
		int result = 0;
		if (pivotIndex >= 0)
		{
			for (int i = 0; i < pivotIndex; i++)
			{
				result += (int)pivotItemList.get(i).titleWidth;
			}
		}
		else
		{
			for (int i = 0; i > pivotIndex; i--)
			{
				result -= (int)pivotItemList.get(pivotItemList.size()-1-i).titleWidth;
			}
		}
		return result;
	}
	
	/**
	 * Used by start, it runs in two phases: half the duration to firstDestX, then an instant jump
	 * to intermX and the remaining half to secondDestX. Each step updates both the scroll and
	 * titleScrollX.
	 */
	private class Flinger implements Runnable {
		/**
		* Animates the content scroll position
		*/
		private final Scroller scroller;
		private int firstDestX;
		private int secondDestX;
		private int intermX;
		private int duration;
		/**
		 * True during the first phase; run checks it when the Scroller finishes to launch the
		 * second.
		 */
		boolean isFirst = false;

		Flinger() {
			scroller = new Scroller(getContext());
		}
	
		/**
			* Scrolls to the first destination, then jumps to the intermediate
			* position and scrolls on to the second destination.
			 */
		void start(int destinationX1, int intermX, int destinationX2, int duration) {
			isFirst = true;
			int initX = getScrollX();
			 
			this.firstDestX = destinationX1;
			this.intermX = intermX;
			this.secondDestX = destinationX2;
			this.duration = duration;
			
			scroller.startScroll(initX, 0, this.firstDestX-initX, 0, duration/2);
			post(this);
		}
			
		void secondStart(int destinationX2, int duration)
		{
			int initX = getScrollX();
			scroller.startScroll(initX, 0, destinationX2-initX, 0, duration);
			post(this);
		}

			
		public void run() {
			if (scroller.isFinished()) {
				
				if (isFirst)
				{
					isFirst = false;
					// The jump changes nothing unless wrapping, where intermX differs from
					// firstDestX.
					scrollTo(intermX, 0);
					titleScrollX = intermX;
					// isFirst is cleared before this call, and secondStart reposts the same
					// instance, so the second phase runs once and continues in this runnable.
					secondStart(secondDestX, this.duration/2);
				}
				
				return;
			
			}
	
			boolean more = scroller.computeScrollOffset();
			int x = scroller.getCurrX();
			titleScrollX = x;
			
			scrollTo(x,0);
			
			// Reposting while the Scroller reports more frames advances the animation one frame
			// per message.
			if (more)
				post(this); // Schedule the next iteration
				
		}
	}

	/**
	 * Animates headerScrollX on its own Scroller. Frames are repainted by the redraws that the
	 * content scroll causes, and the invalidate on finish paints the final value.
	 */
	private class HeaderFlinger implements Runnable {

		private final Scroller scroller;

		HeaderFlinger()
		{
			this.scroller = new Scroller(getContext());
		}

		void start(int initialPivotX, int destinationX, int duration) {
			// Starts from the current headerScrollX, so the animation continues from wherever a
			// drag left the headers.
			int initX = (int)headerScrollX;

			scroller.startScroll(initX, 0, destinationX-initX, 0, duration);
			post(this);
		}

		public void run() {
			if (scroller.isFinished()) {
				
				invalidate();
				return;
			}
			
			
			boolean more = scroller.computeScrollOffset();
			int x = scroller.getCurrX();
			headerScrollX = x;
			
			
			if (more)
			{
				post(this);
			}
				
		
		}
	}
	
	private boolean isDragging = false;
	private float startX = 0;
	private float startDragX = 0;
	
	public interface OnSelectedIndexChangedListener {
		public void onSelectedIndexChanged(int index);
	}
	
	public interface OnSelectedItemChangedListener {
		public void onSelectedItemChanged(PivotItem item);
	}
	
	public void setSelectedIndexChangedListener(OnSelectedIndexChangedListener listener) {
		siListener = listener;
	}
	
	public void setSelectedItemChangedListener(OnSelectedItemChangedListener listener) {
		spListener = listener;
	}
	
}
