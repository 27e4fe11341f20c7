/*
 * Looks up a preference row's child views once and keeps them in public fields, so an adapter can
 * fill a reused row without searching it again.
 */
package com.elmelia.preferences;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.commons.CommonsR;
import com.jalnetor.commons.utils.AndroidUtils;

public class PreferenceViewHolder {

	public TextView title;
	public CheckBox checkBox;
	public ImageView iconView;
	public TextView summaryView;
	public TextView detailView;
	public LinearLayout container;
	public RelativeLayout root;

	/**
	 * Each lookup is cast to the widget type the row layout is expected to have at that id, so a
	 * different type there throws ClassCastException. A new holder is made on every call, and
	 * nothing is cached on the view.
	 */
	public static PreferenceViewHolder bind(View convertView) {

		PreferenceViewHolder holder = new PreferenceViewHolder();
		holder.title = (TextView) AndroidUtils.findViewByIdView(convertView, CommonsR.id.title);
		holder.root = (RelativeLayout) AndroidUtils.findViewByIdView(convertView, CommonsR.id.root);
		holder.checkBox = (CheckBox) AndroidUtils.findViewByIdView(convertView, CommonsR.id.checkBox);
		holder.iconView = (ImageView) AndroidUtils.findViewByIdView(convertView, CommonsR.id.iconView);
		holder.container = (LinearLayout) AndroidUtils.findViewByIdView(convertView, CommonsR.id.container);
		holder.summaryView = (TextView) AndroidUtils.findViewByIdView(convertView, CommonsR.id.summaryView);
		holder.detailView = (TextView) AndroidUtils.findViewByIdView(convertView, CommonsR.id.detailView);

		return holder;
	}
}
