/*
 * Adds or replaces an account's signature in the compose text. The signature is marked with a grey
 * ForegroundColorSpan, and updateSignature relies on that span to find the signature again later.
 */
package com.elmelia.activity.messagecompose;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.elmelia.diag.GcTracker;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.StringUtils;

public class MessageComposeSignature {
	public String _email;

	public MessageComposeSignature() {
		GcTracker.onCtor(this);
	}

	/**
	 * Puts "\n\n" and the signature before the text; with no signature, the text comes back
	 * unchanged and may be null.
	 */
	public CharSequence prependSignature(String email, String text) {
		CharSequence signature = getSignature(email);

		if (signature.length() == 0) {
			return text;
		} else {
			SpannableStringBuilder sb = new SpannableStringBuilder();
			sb.append("\n\n");
			sb.append(signature);
			if (text != null) {
				sb.append(text);
			}

			return sb;
		}
	}

	/**
	 * Same as prependSignature but places the signature after the text.
	 */
	public CharSequence appendSignature(String email, String text) {
		CharSequence signature = getSignature(email);

		if (signature.length() == 0) {
			return text;
		} else {
			SpannableStringBuilder sb = new SpannableStringBuilder();
			if (text != null) {
				sb.append(text);
			}
			sb.append("\n\n");
			sb.append(signature);

			return sb;
		}
	}

	/**
	 * Uses the account's signature, falls back to the default signature, and gives "" when both
	 * are empty. The whole signature is wrapped in one grey span.
	 */
	private CharSequence getSignature(String email) {
		AccountPreferences accountPreferences = AccountPreferences.get(email);
		String signature = accountPreferences.signature;

		if (StringUtils.isNullOrEmpty(signature)) {
			signature = Preferences.get().defaultSignature;
		}

		CharSequence result = null;

		if (StringUtils.isNullOrEmpty(signature)) {
			result = "";
		} else {
			SpannableString tmp = new SpannableString(signature);

			int color = Color.rgb(0x88, 0x88, 0x88);
			ForegroundColorSpan what = new ForegroundColorSpan(color);
			tmp.setSpan(what, 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			result = tmp;
		}

		return result;
	}

	public CharSequence updateSignature(String email, Editable text) {
		// Acts only when exactly one ForegroundColorSpan is found; with none, or with several, the
		// text is returned untouched, because the signature cannot be located reliably.
		ForegroundColorSpan[] spans = text.getSpans(0, text.length() - 1, ForegroundColorSpan.class);

		if (spans.length != 1) {
			return text;
		}

		ForegroundColorSpan span = spans[0];
		int s = text.getSpanStart(span);
		int e = text.getSpanEnd(span);

		text.removeSpan(span);

		// The replacement carries its own grey span, so the next update finds it again; an empty
		// signature simply removes the old one.
		text = text.replace(s, e, getSignature(email));

		return text;
	}
}
