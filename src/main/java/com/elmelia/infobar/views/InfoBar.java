package com.elmelia.infobar.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar with a line of text and a close button, built into the container given to bind.
 */
public class InfoBar {
	public View root;
	public TextView text;
	public View close;

	public void bind(View container) {
		root = container;
		Context context = container.getContext();

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);

		text = new TextView(context);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		ImageButton button = new ImageButton(context);
		button.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		button.setBackgroundColor(0);
		close = button;
		row.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		((ViewGroup) container).addView(row);
	}
}
