/*
 * Builds the action-bar menu for manual account setup with a custom Next button, and hands that
 * button's clicks to subclasses. setupMenu inflates the menu, styles the Next action view and
 * routes its clicks to onNextClicked. It then calls the onMenuReady hook, which
 * onNextEnabledChanged also calls.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.library.R;

import app.reflect.ViewBuilder;

public abstract class ManualSetupMenu {

	private TextView nextButton;

	public boolean setupMenu(Activity activity, Menu menu) {
		activity.getMenuInflater().inflate(R.menu.account_manual_setup, menu);

		MenuItem nextItem = menu.findItem(R.id.next);
		View nextView = MenuItemCompat.getActionView(nextItem);

		nextButton = (TextView) AndroidUtils.findViewByIdView(nextView, R.id.next);
		ViewBuilder.wrap(nextButton).setTextStyle(Typeface.BOLD);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onNextClicked();
			}
		});

		// States are matched in order. The first entry requires the enabled state and the empty
		// second entry matches anything else, so disabled text is white at 0x80 alpha.
		ColorStateList colorList = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_enabled }, // enabled
				new int[] {} // disabled
				},
		new int[] {
				0xffffffff, // enabled
				0x80ffffff // disabled
		});
		nextButton.setTextColor(colorList);

		onMenuReady();

		// true tells the caller that the menu has been populated and can be shown.
		return true;
	}

	protected void onMenuReady() {
	}

	public void onNextEnabledChanged(boolean enabled) {
		onMenuReady();
	}

	protected abstract void onNextClicked();

}
