package com.elmelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.utils.HtmlUtils;
import com.elmelia.activity.account.AccountSetupActivity;
import com.elmelia.preferences.AccountPreferencesActivity;
import com.elmelia.styling.AbstractStyling;

/**
 * UiHelper under the name its callers use, with the few helpers UiHelper lacks.
 */
public class NotificationUtils extends UiHelper {
	public static ThemeIcons getDefaultIcons(Context context) {
		return getThemeIcons(context);
	}

	public static ThemeIcons getMobileIcons(Context context) {
		return getThemeIcons(context);
	}

	/**
	 * An empty, transparent slot.
	 */
	public static Drawable getEmptySlotIcon() {
		return new ColorDrawable(Color.TRANSPARENT);
	}

	public static String htmlToPlainText(String html) {
		return HtmlUtils.htmlToPlainText(html);
	}

	public static void openAccountPreferences(Activity activity, String email) {
		AccountPreferencesActivity.start(activity, email);
	}

	public static void startAddAccount(Context context) {
		AccountSetupActivity.launch(context);
	}

	/**
	 * The theme's press feedback for clickable views.
	 */
	public static Drawable selectableBackground(Context context) {
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
		try {
			return a.getDrawable(0);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Round press feedback for small icon buttons.
	 */
	public static Drawable overflowIconBackground(Context context) {
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackgroundBorderless });
		try {
			return a.getDrawable(0);
		} finally {
			a.recycle();
		}
	}

	/**
	 * A row of the manage lists: the stripe shows the color (-1 for none), the row and its
	 * overflow button get press feedback.
	 */
	public static void styleListItem(AbstractStyling style, int color, View view, View item, View stripe, View overflowButton,
			TextView title, TextView summary) {
		Context context = view.getContext();
		if (stripe != null) {
			if (color == -1) {
				stripe.setVisibility(View.GONE);
			} else {
				stripe.setVisibility(View.VISIBLE);
				stripe.setBackgroundColor(0xFF000000 | color);
			}
		}
		if (item != null) {
			item.setBackground(selectableBackground(context));
		}
		if (overflowButton != null) {
			overflowButton.setBackground(overflowIconBackground(context));
		}
	}

	/**
	 * The colour picker's result for an account (request code 17): saves the picked colour.
	 */
	public static void handleResult(Intent data) {
		saveAccountColor(data);
	}
}
