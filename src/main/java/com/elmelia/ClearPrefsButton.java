/*
 * Adds a button that clears two AdWhirl preference sets, but only when the Track flag
 * AdsClearPreferencesButton is enabled at construction time.
 */
package com.elmelia;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.reflect.ViewBuilder;

import com.adwhirl.AdWhirlPrefs;
import com.jalnetor.ads.AdsConstants;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.commons.utils.ToastUtils;

public class ClearPrefsButton {
	public ClearPrefsButton(Activity activity, int ll) {
		if (isEnabled()) {
			addButton(activity, ll);
		}
	}

	/**
	 * Nests a RelativeLayout with a fixed background color inside the LinearLayout found by id ll
	 * and aligns the button to its left edge; the cast fails if that view is no LinearLayout.
	 */
	private void addButton(Activity activity, int ll) {
		ViewBuilder.addChildView(
				ViewBuilder.addView2((LinearLayout) activity.findViewById(ll), new RelativeLayout(activity))
						.setBackgroundColor(-3220247),
				new Button(activity))
				.setTextValue(Strings.keepString("Clear Preferences"))
				.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearAdsPreferences();
					}
				});
	}

	private boolean isEnabled() {
		return Track.isEnabled("AdsClearPreferencesButton");
	}

	/**
	 * Any exception, even from the first reflective call, is rethrown unchecked, skipping the
	 * second clear and the toast.
	 */
	protected void clearAdsPreferences() {
		try {
			ReflectionUtils.invokeStatic(AdWhirlPrefs.class, "clear", String.class, AdsConstants.adWhirl.SdkKey);
			ReflectionUtils.invokeStatic(AdWhirlPrefs.class, "clear", String.class, AdsConstants.adWhirlSettings.SdkKey);
			ToastUtils.showShort("Cleared. Restart MD to finish.");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
