/*
 * Presents a palette's color array as grid cells. Each cell is inflated from a layout, or reused
 * when the grid passes one back, and its TextView gets that color as its background.
 */
package com.jalnetor.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.commonslibrary.R;

public class ColorGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int[] colors;
	
	public ColorGridAdapter(Context context, ColorPalette palette) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Keeps the palette's array reference, which the count and every item lookup read.
		this.colors = palette.colors;
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int index) {
		return colors[index];
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the item id.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		convertView = convertOrInflate(convertView, parent);
		// A new holder is built on every call, so the TextView is looked up again each time.
		ColorViewHolder holder = createHolder(convertView);
		
		holder.swatch.setBackgroundColor(colors[index]);
		// Every cell gets the same fixed text; only the background depends on the index.
		holder.swatch.setText("a");
		return convertView;
	}

	private View convertOrInflate(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflateItem(parent);
		}
		return convertView;
	}

	private View inflateItem(ViewGroup parent) {
		return inflater.inflate(R.layout.editor_colors_grid_item, parent, false);
	}

	private ColorViewHolder createHolder(View convertView) {
		ColorViewHolder out = new ColorViewHolder();
		out.swatch = (TextView) convertView.findViewById(R.id.color);
		return out;
	}
	
	private static class ColorViewHolder {
		public TextView swatch;
	}
}
