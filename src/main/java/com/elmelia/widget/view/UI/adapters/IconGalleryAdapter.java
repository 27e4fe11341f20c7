/*
 * Feeds a Gallery a caller-given number of icons and tracks which one the user selected. The
 * drawable for each position is resolved lazily through MessageListHost.resolveIndex and
 * ResourceUtils, then cached in the icons array so later redraws reuse it. bindGallery hooks the
 * selection listener before attaching the adapter. Each selection stores the position and calls
 * notifyDataSetChanged, so the items redraw with the highlight moved to the new one.
 */
package com.elmelia.widget.view.UI.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.filebrowser.utils.ResourceUtils;

import app.ui.callbacks.MessageListHost;

public class IconGalleryAdapter extends BaseAdapter {
    private final int count;
	private final Context context;
	
	private int selectedPosition;
	
	private final Drawable[] icons;
	
	public IconGalleryAdapter(int count, Context context) {
		this.count = count;
		icons = new Drawable[count];
		this.context = context;
		// Starts at 0, so the first icon counts as chosen when the user never changes the
		// selection.
		selectedPosition = 0;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void bindGallery(Gallery gallery) {
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				notifyDataSetChanged();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setAdapter(this);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view;
		// Recycled views are cast to ImageView, since every view this adapter returns is one.
		if (convertView == null) {
			view = new ImageView(context);
		} else {
			view = (ImageView) convertView;
		}

		Drawable icon = icons[position];
		if (icon == null) {
			MessageListHost messageListHost = DependencyLocator.getInstance3(MessageListHost.class);
			int resId = messageListHost.resolveIndex(position);
			icon = ResourceUtils.getDrawable(resId);
			icons[position] = icon;
		}
		view.setImageDrawable(icon);
		// Only the selected position gets the tinted background; the others are reset because
		// views are recycled.
		if (selectedPosition == position) {
			view.setBackgroundColor(0x4A33B6E3);
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}

		return view;
	}
}
