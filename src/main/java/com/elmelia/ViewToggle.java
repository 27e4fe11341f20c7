/*
 * Switches two views so that one shows and the other is gone, and wires three clickable views
 * either to that switch or to an action.
 */
package com.elmelia;

import android.view.View;
import android.view.View.OnClickListener;

public class ViewToggle {
	static void toggle(boolean one, View viewOne, View viewTwo) {
		applyVisibility(one, viewOne, viewTwo);
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden view takes up no layout space.
	 */
	private static void applyVisibility(boolean one, View viewOne, View viewTwo) {
		if (one) {
			viewOne.setVisibility(View.VISIBLE);
			viewTwo.setVisibility(View.GONE);
		} else {
			viewOne.setVisibility(View.GONE);
			viewTwo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clicking one shows view and hides one. Clicking share hides view and shows one. Clicking two
	 * runs twoAction.
	 */
	public static void bind(final View one, View two, View share, final View view, final Runnable twoAction) {
		OnClickListener handler = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A single handler serves all three views and tells them apart by identity.
				if (v == one) {
					toggle(true, view, one);
				} else if (v == share) {
					toggle(false, view, one);
				} else if (v == two) {
					twoAction.run();
				}
			}
		};

		one.setOnClickListener(handler);
		share.setOnClickListener(handler);
		two.setOnClickListener(handler);
		// The starting state hides view and shows one, the same state a click on share leads to.
		applyVisibility(false, view, one);
	}
}
