package com.elmelia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * Turns a text view into a simple selector: the view shows the selected item, and a tap opens a
 * list of the items. Picking one shows it in the view and calls onSelected with its position.
 */
public abstract class SelectionListener implements View.OnClickListener {
	private final TextView view;
	private final CharSequenceList items;
	private int selected;

	public SelectionListener(TextView view, CharSequenceList items, int selected) {
		this.view = view;
		this.items = items;
		this.selected = selected;
		if (selected >= 0 && selected < items.size()) {
			view.setText(items.getItem(selected));
		}
		view.setOnClickListener(this);
	}

	protected abstract void onSelected(int position);

	public int getSelected() {
		return selected;
	}

	/**
	 * Shows the item at position as chosen and calls onSelected, as picking it does.
	 */
	public void select(int position) {
		selected = position;
		view.setText(items.getItem(position));
		onSelected(position);
	}

	@Override
	public void onClick(View v) {
		CharSequence[] labels = new CharSequence[items.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = items.getItem(i);
		}
		new AlertDialog.Builder(view.getContext()).setSingleChoiceItems(labels, selected, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				selected = which;
				view.setText(items.getItem(which));
				onSelected(which);
			}
		}).show();
	}
}
