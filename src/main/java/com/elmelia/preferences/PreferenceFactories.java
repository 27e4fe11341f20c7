/*
 * Adds settings entries to a PreferenceBuilder: a header that opens the auto-response rules list,
 * a plain toggle item with an icon, and a switch bound to preferences.showAutoResponseModeBar.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.preference.Preference;

import callbacks.AutoResponseBarListener;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Strings;
import com.elmelia.ThemeIcons;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.view.RulesListActivity;

public class PreferenceFactories {

	public static PreferenceItem createAutoResponsePreference(PreferenceBuilder p, final Context context) {
		PreferenceItem item = p.addHeader(Strings.autoResponseTitle());
		item.setCallback(new PreferenceClickListener() {
			@Override
			public void onClick(PreferenceItem item) {
				// The captured context is used to open the rules list for the AutoResponse group.
				RulesListActivity.launch(context, RuleGroup.AutoResponse);
			}
		});
		return item;
	}

	public static void addTogglePreference(PreferenceBuilder p, final ThemeIcons icons) {
		// This item is given no click callback and no value binding.
		p.addItemWithIcon(Strings.toggleTitle(), Strings.toggleSummary(), icons.icSettingsComposeIcon);
	}

	public static PreferenceItem createShowAutoResponseBarPreference(PreferenceBuilder p, final Preferences preferences, final Runnable onChanged) {
		PreferenceItem item = p.addSwitch(Strings.keepString("Show auto-response bar on screen"));
		item.setChecked(preferences.showAutoResponseModeBar);
		item.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The new value is stored and saved before the two callbacks run, so both run
				// after the change is recorded.
				preferences.showAutoResponseModeBar = (Boolean) newValue;
				preferences.save();
				onChanged.run();
				AndroidUtils.getDependency(AutoResponseBarListener.class).onChanged();
				// Returning true lets the switch take on the new state.
				return true;
			}
		});
		return item;
	}

}
