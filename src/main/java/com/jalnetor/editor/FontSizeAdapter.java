package com.jalnetor.editor;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Grid adapter over FontSize.all. Each cell shows its size in that size; the selected one is
 * highlighted.
 */
public class FontSizeAdapter extends BaseAdapter {
	private Context context;
	private SelectionState selection;

	public FontSizeAdapter(Context context, SelectionState selection) {
		this.context = context;
		this.selection = selection;
	}

	@Override
	public int getCount() {
		return FontSize.all.size();
	}

	@Override
	public Object getItem(int index) {
		return FontSize.all.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
		}
		int size = FontSize.all.get(index).size;
		view.setText(String.valueOf(size));
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		view.setBackgroundColor(selection.isSelected(index) ? Color.rgb(90, 132, 218) : 0);
		return view;
	}
}
