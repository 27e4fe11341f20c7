/*
 * Formats error reports as styled text and sends them to the compose screen. formatReport writes
 * the report's sections in a fixed order: problem, details, stack, environment, additional
 * details. Each section has an accent-coloured header and is skipped when its text is empty, and
 * an end marker always closes the text. buildTechnicalReport builds a similar text straight from
 * an exception, with server and version-based technical details, and returns null for a null
 * exception. sendReport starts this app's compose activity with ACTION_SEND, the developer's
 * address, the subject, the text and an optional file attachment.
 */
package com.elmelia.errors;

import static com.jalnetor.commons.utils.AndroidUtils.arrayOf;
import static com.jalnetor.commons.utils.AndroidUtils.isNotEmptyString;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.elmelia.Strings;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.utils.AppUtils;

import java.io.File;

public class ErrorReportFormatter {
	/**
	 * Color.rgb gives a fully opaque colour, used for every section header.
	 */
	private final static int accentColor = Color.rgb(8, 156, 206);

	/**
	 * For example, a report with only problem "X" yields "\n- PROBLEM -\n\nX\n\n- END OF REPORT
	 * -\n\n".
	 */
	public static CharSequence formatReport(ErrorReport r) {
		SpannableStringBuilder b = new SpannableStringBuilder();

		if (isNotEmptyString(r.problem)) {
			SpanUtils.append(b, "\n- PROBLEM -\n\n",
					new ForegroundColorSpan(accentColor));
			SpanUtils.append(b, r.problem);
			b.append("\n");
		}

		if (isNotEmptyString(r.details)) {
			SpanUtils.append(b, "\n- DETAILS -\n\n",
					new ForegroundColorSpan(accentColor));
			SpanUtils.append(b, r.details);
			b.append("\n");
		}

		if (isNotEmptyString(r.stackTrace)) {
			SpanUtils.append(b, "\n- STACK -\n\n",
					new ForegroundColorSpan(accentColor));
			SpanUtils.append(b, r.stackTrace);
			b.append("\n");
		}

		if (isNotEmptyString(r.environment)) {
			SpanUtils.append(b, "\n- ENVIRONMENT -\n\n",
					new ForegroundColorSpan(accentColor));
			SpanUtils.append(b, r.environment);
			b.append("\n");
		}

		if (isNotEmptyString(r.additionalDetails)) {
			SpanUtils.append(b, "\n- ADDITIONAL DETAILS -\n\n",
					new ForegroundColorSpan(accentColor));
			SpanUtils.append(b, r.additionalDetails);
			b.append("\n");
		}

		SpanUtils.append(b, "\n- END OF REPORT -\n\n",
				new ForegroundColorSpan(accentColor));
		return b;
	}

	/**
	 * Unlike formatReport, every section is always written; a null protocol or host prints as
	 * "null" through String.format.
	 */
	public static Spanned buildTechnicalReport(Exception ex, String protocol,
			String host) {
		if (null == ex) {
			return null;
		}

		String problem = ThrowableUtils.getSummary(ex);

		AppVersion version = AppVersion.getInstance();
		// The technical section is ThrowableUtils.buildReport output tagged with the app's version
		// name.
		String details = ThrowableUtils.buildReport(ex, version.versionName);

		SpannableStringBuilder b = new SpannableStringBuilder();

		SpanUtils.append(b, "\n- PROBLEM -\n\n", new ForegroundColorSpan(
				accentColor));
		SpanUtils.append(b, problem);
		b.append("\n");

		SpanUtils.append(b, "\n- SERVER -\n\n", new ForegroundColorSpan(
				accentColor));
		SpanUtils.append(b, String.format("Protocol: %s\n", protocol));
		SpanUtils.append(b, String.format("Host: %s\n", host));

		SpanUtils.append(b, "\n- TECHNICAL DETAILS -\n\n",
				new ForegroundColorSpan(accentColor));
		SpanUtils.append(b, details);

		SpanUtils.append(b, "\n- END OF REPORT -\n\n",
				new ForegroundColorSpan(accentColor));
		return b;
	}

	public static void sendReport(Context context, String subject,
			CharSequence text, File attachment) {
		Intent i = new Intent(Intent.ACTION_SEND);

		// An explicit class name sends the intent to this app's compose screen rather than to a
		// chooser.
		i.setClassName(context, MessageComposeActivity.class.getName());
		i.putExtra("Warning", Strings.supportEmailWarning());
		i.putExtra(Intent.EXTRA_EMAIL,
				arrayOf(AppUtils.getDeveloperEmail()));
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The styled text goes under a custom extra key, not EXTRA_TEXT.
		i.putExtra("com.jalnetor.extra.TEXT_HTML", text);
		if (null != attachment) {
			i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"
					+ attachment.getPath()));
		}

		context.startActivity(i);
	}
}
