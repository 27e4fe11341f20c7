/*
 * Preference store for Box.com, keyed by the cloud name and taking its preferences name from
 * BoxComConfig.
 */
package com.jalnetor.clouds.boxcom;

import com.jalnetor.clouds.CloudPrefs;
import com.jalnetor.clouds.boxcom.config.BoxComConfig;

public class BoxComPrefs extends CloudPrefs {

	public BoxComPrefs() {
		super(BoxComConfig.cloudName, 1);
	}

	@Override
	protected String getPreferencesName() {
		return BoxComConfig.preferencesName;
	}
}
