/*
 * Shows a list of provider settings as host:port rows. Each row opens an editor when tapped and
 * has a remove control that asks for confirmation before deleting. Subclasses supply the edit and
 * delete actions, while the adapter only holds the current list and rebinds row views from it.
 */
package com.elmelia.smtpbackup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.DeleteConfirmationHelper;
import com.elmelia.library.R;
import com.elmelia.providers.ProviderSettings;

import java.util.List;

public abstract class ProviderListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts as an empty list, so getCount returns zero until setItems is first called.
	 */
	private List<ProviderSettings> settings = AndroidUtils.newArrayList();

	public ProviderListAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private String formatLabel(ProviderSettings settings) {
		// For host smtp1 and port 587, the label reads smtp1:587.
		return String.format("%s:%s", settings.host, settings.port);
	}

	public void setItems(List<ProviderSettings> settings) {
		// The caller's list is kept by reference. notifyDataSetChanged makes the list view
		// re-query count and rows from it.
		this.settings = settings;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return settings.size();
	}

	@Override
	public Object getItem(int position) {
		return settings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so the click listener, label and delete wiring below are set
		// again on every bind.
		View view = AndroidUtils.inflateOrReuse(convertView, parent, inflater, R.layout.secondary_smtp_list_item);

		final ProviderSettings item = settings.get(position);

		TextView textView = AndroidUtils.findViewByIdView(view, R.id.text);
		View removeButton = AndroidUtils.findViewByIdView(view, R.id.remove);
		View confirmationBlock = AndroidUtils.findViewByIdView(view, R.id.confirmation);
		View confirmButton = AndroidUtils.findViewByIdView(view, R.id.confirm_delete);
		View cancelButton = AndroidUtils.findViewByIdView(view, R.id.cancel_delete);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onEdit(item);
			}
		});

		textView.setText(formatLabel(item));

		// Links the remove, confirm and cancel controls with the confirmation block. The item
		// captured for this row is passed to onDelete from inside the Runnable.
		DeleteConfirmationHelper.bind(
				removeButton,
				confirmButton,
				cancelButton,
				confirmationBlock,
				new Runnable() {

					@Override
					public void run() {
						onDelete(item);
					}
				}
		);

		return view;
	}

	protected abstract void onEdit(ProviderSettings settings);

	protected abstract void onDelete(ProviderSettings settings);
}
