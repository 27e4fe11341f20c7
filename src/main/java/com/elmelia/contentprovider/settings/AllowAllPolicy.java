/*
 * Builds a DataExporter in which every inclusion check answers true. Preferences, black and white
 * lists, training data, and every email, group, rule and bookmark are therefore included.
 * SettingsPipeWriter uses it to export everything.
 */
package com.elmelia.contentprovider.settings;

import com.elmelia.importexport.DataExporter;
import com.elmelia.models.Bookmark;

public class AllowAllPolicy {
	public static DataExporter create() {
		return new DataExporter() {// @formatter:off

			@Override
			protected boolean includesPreferences() {
				return true;
			}

			@Override
			protected boolean includesBlackWhiteLists() {
				return true;
			}

			@Override
			protected boolean includesTrainingData() {
				return true;
			}

			@Override
			protected boolean isEmailIncluded(String email) {
				return true;
			}

			@Override
			protected boolean isGroupIncluded(String group) {
				return true;
			}

			@Override
			protected boolean isRuleIncluded(String ruleUid) {
				return true;
			}

			@Override
			protected boolean isBookmarkIncluded(Bookmark bookmark) {
				return true;
			}// @formatter:on
		};
	}
}
