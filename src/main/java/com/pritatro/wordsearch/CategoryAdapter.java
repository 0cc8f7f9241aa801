/*
 * Binds categories to list rows, each showing the category name in the typeface held in
 * Global.segoeTypeFace.
 */
package com.pritatro.wordsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pritatro.wordsearch.model.Category;
import com.pritatro.wordsearchlite.R;

import java.util.List;

/**
 * Shows one category name per row; getItem(position) returns the Category itself.
 */
public class CategoryAdapter extends ArrayAdapter<Category> {

	private final Context context;
	private final int layoutResourceId;

	public CategoryAdapter(Context context, int layoutResourceId, List<Category> data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		TextView title;

		// Inflating, the typeface and the tag are set up only for new rows. Every row's tag must
		// be its title TextView, because recycled rows are read back through it.
		if (row == null) {
			// Passing the parent with false gives the row its layout parameters without attaching
			// it; the list attaches the returned view itself.
			row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
			title = (TextView) row.findViewById(R.id.txtTitle);
			title.setTypeface(Global.segoeTypeFace);
			row.setTag(title);
		} else {
			// Recycled row, the title was kept in the tag
			title = (TextView) row.getTag();
		}

		title.setText(getItem(position).getName());

		return row;
	}
}
