/*
 * Turns a settings validation result into an error message and shows it in an error dialog, with
 * email addresses made clickable.
 */
package com.elmelia.activity.account;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;

import com.elmelia.exceptions.SettingsValidationResult;
import com.elmelia.exceptions.SettingsValidationStatus;
import com.elmelia.utils.DialogUtils;

public class AccountSetupUtils {
	public static void showErrorDialog(Context context,
			SettingsValidationResult result) {
		// A do-nothing Runnable lets callers without a follow-up action share the same dialog
		// path.
		showErrorDialog(context, result, new Runnable() {
			public void run() {
			}
		});
	}

	public static void showErrorDialog(Context context,
			SettingsValidationResult result, Runnable onDismiss) {
		StringBuilder text = new StringBuilder();
		if (result.status == SettingsValidationStatus.invalidEmailFormat) {
			text.append("Please, specify email in format 'foo@bar.com'.");
		} else if (result.status == SettingsValidationStatus.providerSettingsNotFound) {
			text.append("We are unable to find settings for your provider. Please try and manually setup your account.");
		} else if (result.status == SettingsValidationStatus.settingsOrCredentialsError) {
			// Only this branch reads protocol and exception, so for this status exception must be
			// non-null or getMessage throws.
			text.append("Password or settings are incorrect.");
			text.append("\n");
			text.append("\nProtocol: " + result.protocol);
			text.append("\nError: " + result.exception.getMessage());
			text.append("\n");
			text.append("\nContact helpdesk@support.example to get help with the above error.");
		} else {
			text.append("Settings validation error.");
		}

		// make email address clickable
		SpannableString spannable = new SpannableString(text.toString());
		// Linkify scans the finished text, so the helpdesk address in the credentials branch
		// becomes a tappable mail link.
		Linkify.addLinks(spannable, Linkify.EMAIL_ADDRESSES);

		DialogUtils.error(context, spannable, onDismiss);
	}
}
