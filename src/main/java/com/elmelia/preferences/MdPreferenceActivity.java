/*
 * Base preference activity that applies the user's chosen locale after the parent's onCreate and
 * offers itself as a Context.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.os.Bundle;

import com.jalnetor.activity.MyPreferenceActivity;
import com.elmelia.utils.AppUtils;

public class MdPreferenceActivity extends MyPreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setLocale(this, AppUtils.getUserLocale());
	}

	public Context getContext() {
		return this;
	}
}
