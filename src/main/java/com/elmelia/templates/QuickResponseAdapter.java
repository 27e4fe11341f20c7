/*
 * Binds a QuickResponseList to rows showing each item's plain text with a delete button. The
 * button deletes nothing itself; it dispatches IndexCallback with the row position on the parent
 * activity's event bus.
 */
package com.elmelia.templates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.activity.MyActivity;
import com.elmelia.activity.messagecompose.IndexCallback;
import com.elmelia.AppEventBus;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

public class QuickResponseAdapter extends BaseAdapter {
	private QuickResponseList items;
	private LayoutInflater inflater;
	private AppEventBus eventBus;

	public QuickResponseAdapter(MyActivity parent, QuickResponseList items) {
		eventBus = parent.getEventBus();
		inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	public static class ViewHolder {
		public TextView textView;
		public View deleteButton;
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
		// The id is the list position, so it changes when earlier items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = AppUtils.inflateView(convertView, parent, inflater, R.layout.quick_response_list_item);
		QuickResponse item = items.get(position);
		ViewHolder holder = new ViewHolder();
		holder.textView = (TextView) view.findViewById(R.id.text);
		holder.deleteButton = view.findViewById(R.id.delete);

		// The listener is set on every bind because a recycled convertView may be passed in; this
		// keeps the captured position matching the item the row now shows.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventBus.dispatch(IndexCallback.class).onIndex(position);
			}
		});

		holder.textView.setText(item.getText());
		return view;
	}
}
