package com.elmelia;

import android.app.Activity;

import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;

/**
 * Icons of the style options in the preview's overflow menu, in the variant for the current theme.
 */
public class StyleOptions {
	public int checkboxesPlacementIcon;
	public int checkboxesStyleIcon;
	public int highlightUnreadIcon;
	public int restoreDefaultsIcon;
	public int helpIcon;

	public StyleOptions(Activity activity) {
		boolean light = Preferences.isLightTheme();
		checkboxesPlacementIcon = light ? R.drawable.set_a_checkbox_placement : R.drawable.set_a_checkbox_placement_dark;
		checkboxesStyleIcon = light ? R.drawable.set_a_checkbox : R.drawable.set_a_checkbox_dark;
		highlightUnreadIcon = light ? R.drawable.set_a_highlight_rows : R.drawable.set_a_highlight_rows_dark;
		restoreDefaultsIcon = light ? R.drawable.set_a_clear_formatting : R.drawable.set_a_clear_formatting_dark;
		helpIcon = light ? R.drawable.set_a_info : R.drawable.set_a_info_dark;
	}
}
