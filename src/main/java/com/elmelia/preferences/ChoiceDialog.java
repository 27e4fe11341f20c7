/*
 * Shows a cancelable single-choice dialog: a radio group inside a scroll view, with one radio
 * button per adapter position and a Cancel button. populate fills the group and checks the entry
 * equal to the initial value, and getSelectedItem maps the checked button back to its adapter
 * item. Set the title, the OK listener and the contents before the first show, because the dialog
 * is created once from the builder and then reused.
 */
package com.elmelia.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.jalnetor.commons.utils.ThemeUtils;

public class ChoiceDialog {

	private AlertDialog.Builder builder;
	private RadioGroup radioGroup;
	private AlertDialog dialog;
	/**
	 * Kept by populate so the checked button's id can be turned back into an item; getSelectedItem
	 * needs populate to have run.
	 */
	Adapter adapter;
	private Object selectedValue;

	public ChoiceDialog(Context context, Object initiallySelectedValue) {
		selectedValue = initiallySelectedValue;
		setup(context);
	}

	private void setup(Context context) {
		context = ThemeUtils.wrapWithDialogTheme(context);

		builder = new AlertDialog.Builder(context);

		builder.setCancelable(true);
		builder.setNegativeButton(android.R.string.cancel, null);

		radioGroup = new RadioGroup(context);

		radioGroup.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		scrollView.addView(radioGroup);

		LinearLayout layout = new LinearLayout(context);

		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// Raw pixel padding, not dp.
		layout.setPadding(10, 10, 10, 10);

		layout.addView(scrollView);

		builder.setView(layout);
	}

	public Object getSelectedItem() {
		int id = getSelectedId();

		// getCheckedRadioButtonId gives -1 when no button is checked, and that becomes null.
		if (id == -1)
			return null;

		return adapter.getItem(id);
	}

	public int getSelectedId() {
		return radioGroup.getCheckedRadioButtonId();
	}

	public void populate(Adapter adapter) {
		this.adapter = adapter;

		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each adapter view must be a RadioButton. Its id is set to its position, so ids run
			// from 0 to count - 1 and double as adapter positions.
			RadioButton radioButton = (RadioButton) adapter.getView(i, null, radioGroup);
			radioButton.setId(i);
			radioGroup.addView(radioButton);

			Object o = adapter.getItem(i);

			// A null item matches a null initial value; otherwise equals decides. The RadioGroup
			// keeps only one button checked, so if several items match, the last one stays
			// checked.
			if (o == null) {
				if (selectedValue == null)
					radioButton.setChecked(true);
			} else {
				if (o.equals(selectedValue)) {
					radioButton.setChecked(true);
				}
			}
		}
	}

	public void setPositiveButton(DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(android.R.string.ok, listener);
	}

	public void setTitle(CharSequence title) {
		builder.setTitle(title);
	}

	public void show() {
		// The dialog is created on the first call only; builder changes made later do not reach
		// it.
		if (dialog == null)
			dialog = builder.create();

		dialog.show();
	}
}
