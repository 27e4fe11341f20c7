/*
 * Turns an ErrorContext into the ErrorReport that the dialog shows. The report starts with the
 * exception summary as details and support shown. Then only the first matching case in a fixed
 * chain changes the problem text, the details and whether support is offered. After that, every
 * report gets the context's cached report text as its stack trace, a settings description when
 * account context exists, and recent-error details from RecentErrors.
 */
package com.elmelia.errors;

import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.ews.EwsHelper;
import com.elmelia.exceptions.PleaseSpecifyRecipients;
import com.elmelia.utils.AppUtils;

import microsoft.exchange.webservices.data.IServiceResponseException;
import microsoft.exchange.webservices.data.ServiceError;

public class ErrorReportFactory {
	public static ErrorReport buildErrorReport(ErrorContext c) {
		Exception exception = c.exception;

		ErrorReport r = new ErrorReport();

		r.details = ThrowableUtils.getSummary(exception);
		r.supportVisible = true;

		boolean isNetworkException = AppUtils.isNetworkException(exception);
		boolean isInternalServerError = AppUtils.isInternalServerError(exception);
		// Network errors are checked first, so an exception that also matches a later case is
		// treated as a network error.
		if (isNetworkException) {
			r.problem = Strings.networkErrorMessage();
			r.supportVisible = false;
		} else if (isInternalServerError) {
			r.problem = Strings.internalServerErrorMessage();
			r.details = null;
			r.supportVisible = false;
		} else if (exception instanceof PleaseSpecifyRecipients) {
			r.supportVisible = false;
		} else if (com.jalnetor.commons.utils.ThrowableUtils.hasCauseOfType(exception, IServiceResponseException.class)) {
			IServiceResponseException serviceException = com.jalnetor.commons.utils.ThrowableUtils.findCause(exception, IServiceResponseException.class);
			if (serviceException.getErrorCode() == ServiceError.ErrorNonPrimarySmtpAddress) {
				String address = EwsHelper.getResponseError(serviceException);
				// A null address is shown as "<unknown>".
				r.problem = String.format("Please remove this account and re-add your account using the primary address and not the secondary address. Failure to do this will cause sync errors. Your primary email address is %s.", address == null ? "<unknown>" : address);
				r.supportVisible = false;
			}
		} else if (AppUtils.isFolderNotOpen(exception)) {
			r.problem = Strings.networkErrorMessage();
			r.supportVisible = true;
		} else if (AppUtils.isConnectionPoolShutdown(exception)) {
			r.problem = Strings.networkErrorMessage();
			r.supportVisible = true;
		} else if (AppUtils.isMaxSendAttemptsExceeded(exception)) {
			r.problem = Strings.maxSendAttemptsExceededMessage();
			r.details = null;
			r.supportVisible = false;
		}

		r.stackTrace = c.getReportText();

		AccountErrorContext accountContext = c.accountContext;
		if (null != accountContext) {
			r.environment = c.describeSettings(accountContext);
		}

		// If collecting recent-error details throws, that failure's stack trace takes their place,
		// so building the report still succeeds.
		try {
			String additionalDetails = StringUtils.join(
					com.jalnetor.errors.RecentErrors.detailsFor(exception),
					"\n  ---  \n");
			r.additionalDetails = additionalDetails;
		} catch (Exception e) {
			String s = ThrowableUtils.toStackTrace(e);
			r.additionalDetails = s;
		}

		return r;
	}
}
