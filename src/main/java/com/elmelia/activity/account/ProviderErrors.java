/*
 * Turns setup and validation failures into dialogs for the user. showEwsError builds an
 * ErrorReport from a ValidationResult. showConnectionError and showConnectionErrorWithAction map
 * an AutodiscoverResult status to message text, or to a certificate dialog for certificate
 * failures, and show it with an action.
 */
package com.elmelia.activity.account;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;

import com.jalnetor.certificates.ui.CertificateDialogs;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.elmelia.ProtocolNames;
import com.elmelia.Strings;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialogs;
import com.elmelia.errors.ErrorReport;
import com.elmelia.ews.ValidationResult;

import autodiscover.AutodiscoverResult;
import autodiscover.AutodiscoverStatus;

@SuppressWarnings("unused")
public class ProviderErrors {

	/**
	 * The ErrorContext text is tagged with the EWS protocol and the given details, and fills the
	 * report's stackTrace field in showEwsError.
	 */
	private static String buildErrorMessage(Exception e, String text) {
		ErrorContext context = new ErrorContext(e);
		context.exception = e;
		context.protocol = ProtocolNames.PROTOCOL_EWS;
		context.details = text;
		return context.getReportText();
	}

	private static void showCertificateError(Context context, String email, AutodiscoverResult result) {
		CertificateDialogs.show2(context, email, result.errorMessage);
	}

	public static void showEwsError(Context context, ValidationResult settings) {
		Exception e = settings.error;

		String text = settings.describe();

		ErrorReport report = new ErrorReport();
		report.problem = text;
		// The details list the distinct causes in the error chain.
		report.details = ThrowableUtils.formatChain(ThrowableUtils.getDistinctChain(e));
		report.stackTrace = buildErrorMessage(e, text);
		report.supportVisible = true;
		report.asHtml = true;

		ErrorDialogs.showErrorDialog(context, report);
	}

	public static void disableView(boolean b, View view) {
		view.setEnabled(false);
	}

	public static void showConnectionError(Context context, String email, AutodiscoverResult result) {
		// No-op action, for callers with nothing to run after the message.
		showConnectionErrorWithAction(context, email, result, new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	public static void showConnectionErrorWithAction(Context context, String email, AutodiscoverResult result, Runnable action) {
		StringBuilder s = new StringBuilder();

		if (result.status == AutodiscoverStatus.invalidEmailFormat) {
			s.append(Strings.getInvalidEmail());
		} else if (result.status == AutodiscoverStatus.providerSettingsNotFound) {
			s.append(Strings.getProviderNotFound());
		} else if (result.status == AutodiscoverStatus.settingsOrCredentialsError) {
			// Certificate failures get the certificate dialog instead and return early, so the
			// action passed in is not used in that case.
			if (ThrowableUtils.isCertificateError(result.exception)) {
				showCertificateError(context, email, result);
				return;
			}

			s.append(Strings.getCredentialsError());
			s.append("\n");
			s.append("\n" + Strings.getErrorLabel() + " " + result.errorMessage);
			s.append("\n" + Strings.getExceptionLabel() + " " + ThrowableUtils.getSummary(result.exception));
			s.append("\n");
			s.append("\n" + Strings.getCheckSettingsHint());
		} else {
			// Any other status, including success if passed here, falls back to the generic
			// message with the exception summary in parentheses.
			s.append(String.format("%s. (%s)", Strings.getGenericError(), ThrowableUtils.getSummary(result.exception)));
		}

		SpannableString spannableString = new SpannableString(s.toString());
		// Email addresses in the text become tappable links.
		Linkify.addLinks(spannableString, Linkify.EMAIL_ADDRESSES);

		AlertHelper.showMessageWithAction(context, spannableString, action);
	}

}
