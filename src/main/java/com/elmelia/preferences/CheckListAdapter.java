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

/**
 * Lists the keys of a CheckListModel in sorted order, one checkbox row per key. While the model
 * is set to "any", the boxes are shown disabled.
 */
public class CheckListAdapter extends BaseAdapter {
	private ArrayList<String> items;
	private LayoutInflater inflater;
	private CheckListModel model;

	public CheckListAdapter(Context c, CheckListModel model) {
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.model = model;
		items = model.getSortedKeys();
	}

	/**
	 * Pass true after keys were added or removed, because items is a sorted snapshot.
	 */
	public void updateView(boolean reloadItems) {
		if (reloadItems) {
			items = model.getSortedKeys();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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

		final String key = items.get(position);
		text.setText(key);

		// Cleared first so setting a recycled row's state does not write to its previous key.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(model.isChecked(key));
		checkbox.setEnabled(!model.getIsAny());
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				model.setChecked(key, isChecked);
			}
		});

		return view;
	}
}
