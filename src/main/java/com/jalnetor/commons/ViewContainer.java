package com.jalnetor.commons;

import android.view.View;

/**
 * The view a bar or panel finds its child views in.
 */
public class ViewContainer {
	private final View view;

	public ViewContainer(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}
}
