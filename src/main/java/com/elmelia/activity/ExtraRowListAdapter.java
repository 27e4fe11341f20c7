/*
 * List adapter that adds one extra row, a category label, either before or after the data items,
 * but only when there are at least two items. setItems recomputes the cached count that getCount
 * returns, so the extra row exists only after setItems has been called. Each position maps to one
 * of two view types: the label, or a view inflated from the given layout. Subclasses fill data
 * rows through bindDataView, and created and bound views are tagged with their type and logged
 * through Track.
 */
package com.elmelia.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commonslibrary.R;
import com.elmelia.ItemAdapter;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class ExtraRowListAdapter extends ItemAdapter {
	private int layoutResId;
	private boolean extraRowEnabled;
	private boolean extraRowAtTop;
	private int count;

	public ExtraRowListAdapter(Context context, int layoutResId, boolean extraRowAtTop) {
		super(context);
		this.layoutResId = layoutResId;
		this.extraRowAtTop = extraRowAtTop;
	}

	/**
	 * At the top the extra row is position 0; otherwise the check goes to AndroidUtils.isNextInt
	 * with the total count, which already includes the extra row.
	 */
	private boolean isExtraRow(int position) {
		if (extraRowEnabled) {
			if (this.extraRowAtTop) {
				return position == 0;
			} else {
				return AndroidUtils.isNextInt(position, getCount());
			}
		}
		return false;
	}

	private static final int TYPE_NORMAL = 0;

	private static final int TYPE_SPECIAL = 1;

	private String describeView(View v) {
		return String.format("%s@%s (tag1 = %s)", v.getClass()
				.getSimpleName(), AndroidUtils.toHexInt(v.hashCode()), v.getTag(R.id.tag1));
	}

	@Override
	protected View createView(Context context, Object item, int position, ViewGroup parent) {
		View v;
		if (isExtraRow(position)) {
			v = AppUtils.createCategoryLabel(context);
			// The type tag lets describeView report which kind of view was created or reused.
			v.setTag(R.id.tag1, TYPE_SPECIAL);
		} else {
			v = View.inflate(context, layoutResId, null);
			v.setTag(R.id.tag1, TYPE_NORMAL);
		}
		Track.me("Adapter", "onCreateView(position = %s) -> %s", position, describeView(v));
		return v;
	}

	@Override
	protected void bindView(View v, Object item, int position) {
		Track.me("Adapter", "onRender(position = %s, view = %s)", position, describeView(v));
		if (isExtraRow(position)) {
			return;
		}
		// With the extra row on top, data items are shifted down by one position.
		Object dataItem = extraRowEnabled && extraRowAtTop ? (Object) items.get(position - 1) : item;
		// The position is passed unshifted, so with a top extra row it is one more than the item's
		// index in items.
		bindDataView(v, dataItem, position);
	}

	protected void bindDataView(View v, Object item, int position) {

	}

	@Override
	public void setItems(List<?> items) {
		super.setItems(items);

		count = super.getCount();

		// For example, 3 items give a count of 4 with the extra row, while 1 or 0 items give a
		// count of 1 or 0 and no extra row.
		if (count > 1) {
			extraRowEnabled = true;
		} else {
			extraRowEnabled = false;
		}

		if (extraRowEnabled) {
			count += 1;
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int type = isExtraRow(position) ? TYPE_SPECIAL : TYPE_NORMAL;
		Track.me("Adapter", "getItemViewType(position = %s) -> %s", position, type);
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching the TYPE_NORMAL and TYPE_SPECIAL values 0 and 1 that getItemViewType
		// returns.
		return 2;
	}


}
