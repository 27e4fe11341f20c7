/*
 * Shows the names from a CheckableItems as a sorted list of checkbox rows and writes each checkbox
 * change back to it with a listener notification. The sorted names are taken at construction and
 * on refresh(true), so items added to or removed from the selection appear only after such a
 * refresh. While the selection is locked, every checkbox is disabled and shown unchecked.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;

public class RuleLocationsAdapter extends BaseAdapter {
	private ArrayList<String> items;
	private LayoutInflater inflater;
	private CheckableItems selection;

	public RuleLocationsAdapter(Context c, final CheckableItems selection) {
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selection = selection;
		reloadItems();
	}

	private void reloadItems() {
		items = selection.getSortedItems();
	}

	public void refresh(boolean reloadItems) {
		if (reloadItems) {
			reloadItems();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself; the row's name is stored in the view's tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = AppUtils.inflateView(convertView, parent, inflater, R.layout.prefs_rule_editor_locations_list_item);

		CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		TextView text = (TextView) view.findViewById(R.id.text);

		final String name = items.get(position);

		text.setText(name);
		view.setTag(name);

		// This listener is attached before the setChecked below, so a reused box whose state
		// changes fires it, which stores the same value and notifies.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				selection.setItemCheckedAndNotify(name, isChecked);
			}
		});

		if (selection.isLocked()) {
			checkbox.setEnabled(false);
			// The listener is removed before the box is unchecked, so the forced false is not
			// written to the selection.
			checkbox.setOnCheckedChangeListener(null);
			checkbox.setChecked(false);
		} else {
			checkbox.setEnabled(true);
			// isChecked throws for a name removed from the selection since the last reload, so
			// removals need refresh(true).
			checkbox.setChecked(selection.isChecked(name));
		}

		return view;
	}

}
