/*
 * Adapts an editable list of string holders to ListView rows, each with a text field bound to one
 * holder and a remove control. Typing writes straight into the holder's value, so the caller's
 * list reflects edits with no save step. The remove control deletes that entry from the same list
 * and redraws the rows.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import holders.Holder;
import com.elmelia.Strings;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class SubjectListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * This list is the caller's own: text edits change its holders and removeItem shrinks it.
	 */
	private List<Holder<String>> items;

	public SubjectListAdapter(Activity context, List<Holder<String>> items) {
		this.items = items;

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Rows can be recycled views, so listeners are attached again on every bind with the current
	 * position and holder.
	 */
	private void bindRow(View row, final int position, final Holder<String> item) {
		TextView editText = (TextView) row.findViewById(R.id.text);
		final View removeImage = row.findViewById(R.id.remove);

		editText.setHint(Strings.keepString("Empty Subject"));
		AppUtils.resetTextView(editText);
		editText.setText(item.value);

		removeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position is captured at bind time. After a removal, notifyDataSetChanged
				// rebinds the rows, so later clicks use the new positions.
				removeItem(position);
			}
		});
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				item.value = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		editText.addTextChangedListener(watcher);

		AppUtils.ignoreTextWatcher(editText, watcher);
		// Limits input with a TextLengthWatcher given 3 and true.
		TextLengthWatcher.attach(editText, 3, true);
	}

	protected void removeItem(int position) {
		items.remove(position);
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
		// Ids are positions, so they shift after a removal.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = AppUtils.inflateView(convertView, parent, inflater,
				R.layout.subject_list_item);
		bindRow(row, position, items.get(position));
		return row;
	}
}
