/*
 * Lets the user choose the light or dark theme from two tappable rows, marking the current one
 * with a check icon. A tap saves the theme, moving accent 8 to accent 1 when switching to dark,
 * refreshes the checks and asks the host ThemesActivity's accent fragment, if present, to refresh
 * its selection.
 */
package com.elmelia.activity.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.ScreenUtils;
import com.jalnetor.commons.utils.Utils;
import app.reflect.ViewBuilder;
import com.elmelia.MdFragment;
import com.elmelia.R;
import com.elmelia.UnexpectedException;
import com.elmelia.preferences.Preferences;

public class BaseFragment extends MdFragment {
	private TextView lightOption;
	private TextView darkOption;
	/**
	 * Chosen once in onCreateView to match the theme current at that time, and reused by
	 * setChecked.
	 */
	private Drawable checkIcon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final Context context = getContext();

		if (Preferences.isLightTheme()) {
			checkIcon = getResources().getDrawable(
					R.drawable.ic_ab_done_holo_light);
		} else {
			checkIcon = getResources().getDrawable(
					R.drawable.ic_ab_done_holo_dark);
		}

		ViewBuilder linear = ViewBuilder.of(new LinearLayout(context)).orientation(1);

		lightOption = createOption(context, linear, "Light");
		darkOption = createOption(context, linear, "Dark");

		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == lightOption) {
					setLightTheme(true);
				} else if (v == darkOption) {
					setLightTheme(false);
				} else {
					// Only the two option rows get this listener, so any other view is unexpected.
					throw new UnexpectedException();
				}
			}

		};

		Utils.setOnClickListener(clickListener, lightOption, darkOption);

		updateChecks();

		return linear.view();
	}

	private void setLightTheme(boolean isLightTheme) {
		Preferences prefs = Preferences.edit();
		// Stored as 1 for light and 2 for dark.
		prefs.theme = isLightTheme ? 1
				: 2;
		boolean isDarkAccent = (prefs.accent == 8);
		// Accent 8 is the white swatch, which AccentFragment_v1 hides outside the light theme, so
		// dark falls back to accent 1.
		if (!isLightTheme && isDarkAccent) {
			prefs.accent = 1;
		}
		prefs.save();

		updateChecks();

		// The accent screen is refreshed so its swatches match the new theme; nothing happens if
		// there is no host activity or accent fragment.
		ThemesActivity hostActivity = (ThemesActivity) Utils.activityOf(this);
		if (hostActivity != null) {
			ThemeAccentFragment accentFragment = hostActivity.accentFragment;
			if (accentFragment != null) {
				accentFragment.refreshSelection();
			}
		}
	}

	private void updateChecks() {
		// Both checks are cleared before the current theme's row is checked.
		setChecked(lightOption, false);
		setChecked(darkOption, false);

		if (Preferences.isLightTheme()) {
			setChecked(lightOption, true);
		} else {
			setChecked(darkOption, true);
		}
	}

	private TextView createOption(final Context context, ViewBuilder linear, String text) {
		// Full-width (-1), 64dp-tall row with 24dp side padding and vertically centered text.
		return (TextView) ViewBuilder.add(linear, new TextView(context))
				.width(-1)
				.height(ScreenUtils.dp(64))
				.paddingLeft(ScreenUtils.dp(24))
				.paddingRight(ScreenUtils.dp(24))
				.gravity(Gravity.CENTER_VERTICAL)
				.text(text)
				.backgroundResource(R.drawable.simple_clickable)
				.view();
	}

	private void setChecked(TextView textView, boolean checked) {
		Drawable right = null;
		if (checked) {
			right = checkIcon;
		}

		// The icon sits on the right; null removes it.
		textView.setCompoundDrawablesWithIntrinsicBounds(null, null, right,
				null);
	}

}
