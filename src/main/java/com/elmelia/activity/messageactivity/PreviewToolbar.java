package com.elmelia.activity.messageactivity;

import android.view.View;

import com.jalnetor.commons.ViewFinder;
import com.elmelia.library.R;

/**
 * The bar above a read-only message preview: edit and refresh buttons, and the bar that tells
 * about blocked images (settings).
 */
public abstract class PreviewToolbar {
	private ViewFinder finder;
	public View settings;

	public PreviewToolbar(ViewFinder finder) {
		this.finder = finder;
	}

	public void init() {
		// The ids are looked up in the bar: the screen holds other views of the same ids (compose's To field is an edit).
		View bar = finder.findView(R.id.preview_toolbar);
		settings = bar.findViewById(R.id.show_images_bar);
		View edit = bar.findViewById(R.id.edit);
		View refresh = bar.findViewById(R.id.refresh);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEdit();
			}
		});
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	}

	protected abstract void onEdit();

	protected abstract void onRefresh();
}
