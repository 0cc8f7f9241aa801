package com.pritatro.wp.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pritatro.wordsearch.GlobalSystem;

import java.util.ArrayList;

/**
 * A vertical list of text rows, each with a key. The selected row is drawn in the accent colour;
 * tapping another row selects it and tells the listener its key.
 */
public class ListBox extends LinearLayout {

	private final ArrayList<Object> keys = new ArrayList<Object>();
	private Object selectedKey;
	private OnSelectedItemChangedListener siListener = null;

	public interface OnSelectedItemChangedListener {
		public void onSelectedItemChanged(Object newValue);
	}

	public ListBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addItem(final Object key, String text) {
		TextBlock row = new TextBlock(getContext());
		row.setText(text);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!key.equals(selectedKey)) {
					setSelectedItem(key);
					if (siListener != null)
						siListener.onSelectedItemChanged(key);
				}
			}
		});
		keys.add(key);
		addView(row);
		UpdateColors();
	}

	/**
	 * Selects the row with this key without telling the listener.
	 */
	public void setSelectedItem(Object key) {
		selectedKey = key;
		UpdateColors();
	}

	private void UpdateColors() {
		for (int i = 0; i < keys.size(); i++) {
			TextBlock row = (TextBlock) getChildAt(i);
			row.setTextColor(keys.get(i).equals(selectedKey) ? GlobalSystem.colorAccent : Color.WHITE);
		}
	}

	public void setOnSelectedItemChangedListener(OnSelectedItemChangedListener listener) {
		siListener = listener;
	}
}
