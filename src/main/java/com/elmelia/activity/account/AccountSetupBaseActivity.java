/*
 * Shared base for the account-setup screens. applyTheme colours the content root and the support
 * action bar from TabColors, and styleButtons gives each view a translucent white selector that
 * subclasses can change by overriding createSelectorDrawable. A next-style menu is attached only
 * when a subclass returns true from hasOptionsMenu, and its click runs onSettingsChanged, which
 * does nothing here.
 */
package com.elmelia.activity.account;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.activity.MdActivity;
import com.elmelia.styling.TabColors;
import com.elmelia.utils.AppUtils;

public class AccountSetupBaseActivity extends MdActivity {
	/**
	 * The helper's next action is routed to onSettingsChanged, so subclasses react by overriding
	 * that method rather than the menu.
	 */
	protected ManualSetupMenu menuHelper = new ManualSetupMenu() {
		@Override
		protected void onNextClicked() {
			AccountSetupBaseActivity.this.onSettingsChanged();
		}
	};

	@Override
	protected boolean usesPreferredTheme() {
		return false;
	}

	protected void applyTheme() {
		int style = getStyleResId();
		// A style value of 8 is replaced by 1 before the scheme is applied; every other value
		// passes through unchanged.
		if (style == 8) {
			style = 1;
		}
		TabColors.applyColorScheme(usesPreferredTheme(), style);

		// This needs the content view and the support action bar to exist already, so subclasses
		// call applyTheme after setContentView.
		getContentRoot().setBackgroundColor(TabColors.tabSelectedColor);

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(TabColors.tabSelectedColor));
	}

	protected Drawable createSelectorDrawable() {
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first matching state set, and the empty set matches
		// everything, so the pressed entry must come first or it would never be shown.
		drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x60ffffff));
		drawable.addState(new int[]{}, new ColorDrawable(0x40ffffff));
		return drawable;
	}

	protected boolean hasOptionsMenu() {
		return false;
	}

	protected void onSettingsChanged() {
	}

	protected void styleButtons(View... buttons) {
		for (View b : buttons) {
			// Each view gets its own drawable so that it tracks its own pressed state.
			Drawable bigTransparent = createSelectorDrawable();
			AndroidUtils.setBackground(b, bigTransparent);
		}
	}

	/**
	 * Shows the message, then scrolls to the field and focuses it.
	 */
	protected void showAlertAndFocus(String message, ScrollView scrollView, EditText field) {
		showAlert(message);
		AppUtils.scrollToAndFocus(scrollView, field, field);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidUtils.setSoftInputAdjust(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (hasOptionsMenu()) {
			menuHelper.setupMenu(this, menu);
		}
		// Returning true still lets the menu be shown when nothing was added to it.
		return true;
	}
}
