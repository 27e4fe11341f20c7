/*
 * Supplies a list view with spelling suggestions from the array given at construction. Each row is
 * inflated from the speller_suggestions_list_item layout, and its text view shows one string.
 */
package com.jalnetor.speller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.commonslibrary.R;

public class SuggestionsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] suggestions;

	public SuggestionsAdapter(Activity activity, String[] suggestions) {
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.suggestions = suggestions;
	}

	@Override
	public int getCount() {
		return suggestions.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the suggestion string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused. Passing false leaves
		// the row unattached while parent still supplies its layout params.
		View v = inflater.inflate(R.layout.speller_suggestions_list_item, parent, false);

		TextView txt = (TextView) v.findViewById(R.id.text);
		txt.setText(suggestions[position]);
		// The first suggestion is highlighted.
		if (position == 0)
			txt.setTypeface(null, Typeface.BOLD);

		return v;
	}

}
