/*
 * Adapter that shows each item as one text row built from its toString value. getView and
 * getDropDownView create a row only when no recycled view is passed in, then always bind the item.
 * Subclasses override createView for layout and bindView for content.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;
import static com.jalnetor.commons.utils.AndroidUtils.sizeOf;
import static com.jalnetor.commons.utils.AndroidUtils.toStringOrNull;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.reflect.ViewBuilder;

import com.jalnetor.commons.utils.DpUtils;

import java.util.List;

public class ItemAdapter extends BaseAdapter {

	public ItemAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	protected Context context;

	/**
	 * Field initializers run before the constructor body, so these pixel sizes for 16 dp and 48 dp
	 * are fixed per instance at construction.
	 */
	private int sidePadding = DpUtils.dpToPx(16);
	private int rowHeight = DpUtils.dpToPx(48);

	protected View createDropDownView(Context context, Object value, int position, ViewGroup parent) {
		return createView(context, value, position, parent);
	}

	protected View createView(Context context, Object value, int position, ViewGroup parent) {
		ViewBuilder builder = ViewBuilder.wrap(new TextView(context));
		builder.setMinimumHeight(rowHeight);
		builder.setGravity2(Gravity.CENTER_VERTICAL);
		builder.setPaddingLeft(sidePadding);
		builder.setPaddingRight(sidePadding);

		builder.setTextValue(toStringOrNull(value));
		return builder.getView();
	}

	/**
	 * Casts to TextView, so a subclass whose createView returns another view type must also
	 * override bindView.
	 */
	protected void bindView(View view, Object value, int position) {
		((TextView) view).setText(toStringOrNull(value));
	}

	protected void bindDropDownView(View view, Object value, int position) {
		bindView(view, value, position);
	}

	protected LayoutInflater inflater;
	protected List<?> items = newArrayList();

	/**
	 * Keeps the caller's list itself rather than a copy, then notifies observers so attached views
	 * rebind.
	 */
	public void setItems(List<?> items) {
		this.items = items;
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
		// The id is the position, so an item's id changes when the list is reordered or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position past the end yields a null item rather than an index exception.
		Object item = position < sizeOf(items) ? items.get(position) : null;

		View view = convertView;

		if (view == null) {
			view = createView(context, item, position, parent);
		}

		bindView(view, item, position);

		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		Object item = position < sizeOf(items) ? items.get(position) : null;

		View view = convertView;

		if (view == null) {
			view = createDropDownView(context, item, position, parent);
		}

		bindDropDownView(view, item, position);

		return view;
	}

}
