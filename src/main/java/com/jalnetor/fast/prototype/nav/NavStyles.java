/*
 * Builds Android drawables and color lists that change with the checked state, for nav views.
 */
package com.jalnetor.fast.prototype.nav;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class NavStyles {
	/**
	 * Returns a StateListDrawable that shows checkedColor when checked and the view's current
	 * background otherwise.
	 */
	public static Drawable createSelectorDrawable( View view, int checkedColor ) {
		Drawable simpleDrawable = view.getBackground();

		StateListDrawable checkedDrawable = new StateListDrawable();
		checkedDrawable.addState( new int[] { android.R.attr.state_checked }, new ColorDrawable( checkedColor ) );
		// An empty state set matches any state, so it must come last: StateListDrawable picks the
		// first match, and putting this entry first would hide the checked color.
		checkedDrawable.addState( new int[] { }, simpleDrawable );

		return checkedDrawable;
	}
	
	public static ColorStateList createColorStateList( int checkedColor, int simpleColor) {
		// The color states of the list.
		int[][] states = new int[ 2 ][];
		int[] colors = new int[ 2 ];
		int i = 0;
		// Checked.
		states[ i ] = new int[] { android.R.attr.state_checked };
		colors[ i ] = checkedColor;
		++i;
		// Default, including disabled.
		states[ i ] = new int[] { };
		colors[ i ] = simpleColor;
		++i;

		// ColorStateList also uses the first matching entry, so the checked entry must come before
		// the default.
		return new ColorStateList( states, colors );
	}
}
