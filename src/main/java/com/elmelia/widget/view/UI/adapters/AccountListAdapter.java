/*
 * Shows account labels in a single-choice list and tints rows whose email is among
 * WidgetViewManager's account names for this widget's mode. bindToListView must be called before
 * the list draws, because it fills the label and highlight arrays that getItem, getCount and
 * getView read. The superclass's empty array is bypassed because getCount and getItem are
 * overridden.
 */
package com.elmelia.widget.view.UI.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.widget.utils.WidgetViewManager;

import java.util.List;

import mail.model.AccountSummary;
import mail.model.FolderDisplayMode;

public class AccountListAdapter extends ArrayAdapter<String> {
	private String[] labels;
	private boolean[] checked;
	private final FolderDisplayMode widgetType;

	public AccountListAdapter(Context context, FolderDisplayMode widgetType) {
		super(context, android.R.layout.simple_list_item_single_choice, new String[0]);
		this.widgetType = widgetType;
	}

	private void fillData(List<AccountSummary> source) {
		labels = new String[source.size()];
		checked = new boolean[source.size()];

		List<String> accountNames = WidgetViewManager.getAccountNamesByType(widgetType);

		int index = 0;
		for (AccountSummary as : source) {
			// The label falls back to the email when the name is null or empty, so a name of ""
			// with email a@b shows a@b.
			checked[index] = accountNames.contains(as.email);
			labels[index++] = StringUtils.isNullOrEmpty(as.name) ? as.email : as.name;
		}
	}

	@Override
	public String getItem(int index) {
		return labels[index];
	}

	public void bindToListView(ListView listView, List<AccountSummary> source) {
		fillData(source);
		listView.setAdapter(this);
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = super.getView(position, convertView, parent);
		if (checked[position]) {
			rowView.setBackgroundColor(0x1133B6E3);
		} else {
			rowView.setBackgroundColor(Color.TRANSPARENT);
		}		
		return rowView;
	}

}
