package com.elmelia;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the small list adapters of the setup and settings screens.
 */
public class AdapterFactory {
	/**
	 * Suggestions for an AutoCompleteTextView (host names, ports, addresses).
	 */
	public static ArrayAdapter<String> create(Context context, String[] items) {
		return new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, items);
	}

	public static ArrayAdapter<String> createAdapter(Context context, String[] items) {
		return create(context, items);
	}

	public static ArrayAdapter<String> createSimple(Context context, List<String> items) {
		return new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, items);
	}

	/**
	 * Shows the labels of one string array; getItem gives the value at the same position in the
	 * other. The rows are RadioButtons, as ChoiceDialog (LanguagePicker) takes them.
	 */
	public static NameValueAdapter create(Context context, int labelsId, int valuesId) {
		List<String> names = Arrays.asList(context.getResources().getStringArray(labelsId));
		List<String> values = Arrays.asList(context.getResources().getStringArray(valuesId));
		return new NameValueAdapter(context, names, values, com.elmelia.library.R.layout.choice_dialog_item);
	}

	/**
	 * A spinner adapter over the values of valuesId that shows the labels of labelsId. The layout
	 * must be a TextView.
	 */
	public static ArrayAdapter<String> createAdapter(Context context, final int layoutId, int labelsId, int valuesId) {
		final String[] labels = context.getResources().getStringArray(labelsId);
		String[] values = context.getResources().getStringArray(valuesId);
		return new ArrayAdapter<String>(context, layoutId, values) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setText(labels[position]);
				return view;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getDropDownView(position, convertView, parent);
				view.setText(labels[position]);
				return view;
			}
		};
	}

	/**
	 * Gives a bound row without a background of its own the theme's press feedback.
	 */
	public static void decorateRow(BaseAdapter adapter, int position, View row) {
		if (row.getBackground() != null) {
			return;
		}
		TypedArray a = row.getContext().obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
		try {
			row.setBackground(a.getDrawable(0));
		} finally {
			a.recycle();
		}
	}

	public static void onViewBound(BaseAdapter adapter, int position, View row) {
		decorateRow(adapter, position, row);
	}
}
