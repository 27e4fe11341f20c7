package com.elmelia;

import android.view.View;
import android.widget.TextView;

/**
 * A selector whose list opens from a tap on a whole area; the text view inside shows the choice.
 */
public abstract class ItemSpinner extends SelectionListener {
	public ItemSpinner(View area, TextView view, CharSequenceList items, int selected) {
		super(view, items, selected);
		area.setOnClickListener(this);
	}

	protected abstract void onItemSelected(int position);

	@Override
	protected void onSelected(int position) {
		onItemSelected(position);
	}
}
