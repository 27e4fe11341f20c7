/*
 * Per-row record kept as a view tag under TAG, holding the bound position, action-bar flag, both
 * strips, swiped views and three selection controls.
 */
package com.elmelia.swipe;

import android.view.View;
import android.widget.CheckBox;

import app.reflect.ViewBuilder;

public class RowViews {
	public int position;
	public boolean actionsShown;
	public ViewBuilder actionLayout;
	public View actionsView;
	public View buttonsView;
	public View[] foregroundViews;
	public View[] backgroundViews;
	public CheckBox checkBox;
	public View secondIndicator;
	public View thirdIndicator;
	public static final String TAG = "swiping";
}
