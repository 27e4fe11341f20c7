/*
 * ArrayAdapter that can force one text colour onto every row it binds. getView lets the base class
 * build or reuse the row. It then finds the TextView, either as the row itself or by id, and
 * applies the colour.
 */
package com.elmelia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ColoredArrayAdapter<T> extends ArrayAdapter<T> {
	/**
	 * Zero means the whole row view is the TextView and is cast directly.
	 */
	private int textViewId;
	/**
	 * Zero means no override, so a colour value of 0 can never be applied.
	 */
	private int textColor;

	private TextView findTextView(View view) {
		if (textViewId == 0) {
			return (TextView) view;
		} else {
			return (TextView) view.findViewById(textViewId);
		}
	}

	/**
	 * Takes effect as rows are next bound; rows already on screen keep their colour until getView
	 * runs for them again.
	 */
	public void setTextColor2(int color) {
		this.textColor = color;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		if (textColor != 0) {
			findTextView(v).setTextColor(textColor);
		}
		return v;
	}

	public ColoredArrayAdapter(Context context, int textViewResourceId, int textViewIdOfTextView, List<T> objects) {
		super(context, textViewResourceId, textViewIdOfTextView, objects);
		this.textViewId = textViewIdOfTextView;
	}

	public ColoredArrayAdapter(Context context, int textViewResourceId, int textViewIdOfTextView, T[] objects) {
		super(context, textViewResourceId, textViewIdOfTextView, objects);
		this.textViewId = textViewIdOfTextView;
	}

	public ColoredArrayAdapter(Context context, int textViewResourceId, int textViewIdOfTextView) {
		super(context, textViewResourceId, textViewIdOfTextView);
		this.textViewId = textViewIdOfTextView;
	}

	// Here the id is the row layout; the whole row is the TextView, so textViewId stays 0.
	public ColoredArrayAdapter(Context context, int textViewIdOfTextView, List<T> objects) {
		super(context, textViewIdOfTextView, objects);
	}

	public ColoredArrayAdapter(Context context, int textViewIdOfTextView, T[] objects) {
		super(context, textViewIdOfTextView, objects);
	}

	public ColoredArrayAdapter(Context context, int textViewIdOfTextView) {
		super(context, textViewIdOfTextView);
	}
}
