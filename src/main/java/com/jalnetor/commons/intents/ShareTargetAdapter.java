/*
 * Shows a list of ShareTarget items as rows of an icon plus a label in an AdapterView. getView
 * reuses a recycled row when it is given one, otherwise builds a new row in code through
 * createView, and then bindView fills that row from the item at the position. The two methods meet
 * only through the framework ids android.R.id.text1 and android.R.id.icon, so any row built
 * another way must carry both ids.
 */
package com.jalnetor.commons.intents;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.DpUtils;

import java.util.List;

import app.reflect.ViewBuilder;

public class ShareTargetAdapter extends BaseAdapter {

	private Context context;
	private List<ShareTarget> items;
	private PackageManager packageManager;

	public ShareTargetAdapter(Context context, List<ShareTarget> components) {
		super();
		this.context = context;
		this.items = components;
		packageManager = context.getPackageManager();
	}

	/**
	 * Loads the icon from the PackageManager the first time the item is shown and stores it on the
	 * item, so later rebinds of the same item skip the lookup.
	 */
	private final void bindView(View view, ShareTarget item) {
		TextView label = (TextView) view.findViewById(android.R.id.text1);
		ImageView icon = (ImageView) view.findViewById(android.R.id.icon);

		label.setText(item.label);

		if (item.icon == null) {
			item.icon = item.resolveInfo.loadIcon(packageManager);
		}

		icon.setImageDrawable(item.icon);
	}

	protected View createView(Context context, ViewGroup parent) {
		LinearLayout v = new LinearLayout(context);
		ViewBuilder.wrap(v).setOrientation2(LinearLayout.HORIZONTAL);

		// Child that fills the outer row and is tagged with android.R.id.background so it can be
		// found by id.
		LinearLayout background = (LinearLayout) ViewBuilder.addView(v, new LinearLayout(context)).fillBoth()
				.setOrientation2(LinearLayout.HORIZONTAL).setId(android.R.id.background).getView();
		// Inner padded row that holds the icon and the label
		LinearLayout row = (LinearLayout) ViewBuilder.addView(background, new LinearLayout(context)).fillBoth()
				.setOrientation2(LinearLayout.HORIZONTAL).setPadding(DpUtils.dpToPx(8)).getView();
		{
			int $ = DpUtils.dpToPx(48);
			ViewBuilder.addView(row, new ImageView(context)).setWidth($).setHeightPx($).setScaleType2(ImageView.ScaleType.FIT_CENTER).setId(android.R.id.icon);
		}
		{
			ViewBuilder.addView(row, new TextView(context)).wrapWidthFillHeight().setTextSizeSp(18).setId(android.R.id.text1).setPaddingLeft(DpUtils.dpToPx(8)).setGravity2(Gravity.CENTER_VERTICAL);
		}
		return v;
	}

	@Override
	public int getCount() {
		return AppUtils.sizeOf(items);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the icon and text views, so only a missing row is built.
		if (convertView == null) {
			convertView = createView(context, parent);
		}
		ShareTarget item = items.get(position);
		bindView(convertView, item);
		return convertView;
	}
}
