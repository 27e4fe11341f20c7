/*
 * Carries a failed operation's exception together with its account and server context, and turns
 * them into text for error reports. getReportText builds a bug report from the root-cause trace
 * plus protocol, domain and details, then appends a MORE block with formatted XML or PGP error
 * text when such a cause exists. The result is cached on first use. describeSettings renders
 * account preferences and rule settings as a plain-text form with checkboxes and radio marks.
 * getFriendlyMessage gives a short message for users.
 */
package com.elmelia.errors;

import static com.jalnetor.commons.utils.AndroidUtils.isEmptyString;
import static com.jalnetor.commons.utils.ThrowableUtils.findCause;
import static com.jalnetor.commons.utils.ThrowableUtils.getRootCauseTrace;
import static com.elmelia.utils.AppUtils.appendFormatted;
import static com.elmelia.utils.AppUtils.formatPgpError;
import static com.elmelia.utils.AppUtils.formatXmlError;
import static com.elmelia.utils.AppUtils.isMaxSendAttemptsExceeded;

import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.crypto.plugin.PgpServiceException;
import com.jalnetor.errors.BugReport;
import com.jalnetor.errors.BugReports;
import com.elmelia.Strings;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.rules.RuleSettings;
import com.elmelia.utils.AppUtils;

import microsoft.exchange.webservices.data.MyXMLStreamException;

import java.security.cert.X509Certificate;
import java.util.List;

public class ErrorContext {
	public Exception exception;
	public String protocol;
	public String domain;
	public String details;
	public String user;
	public String host;
	/**
	 * Filled on the first getReportText call; later changes to the exception or the fields do not
	 * alter it.
	 */
	private String cachedReport;
	public AccountErrorContext accountContext;
	public String certificateHost;
	public List<X509Certificate> certificateChain;

	public ErrorContext(Exception exception) {
		this.exception = exception;
	}

	private String checkMark(boolean value) {
		return value ? "x" : " ";
	}

	private String buildReportText() {
		Exception exception = this.exception;
		String environmetTrace = getRootCauseTrace(exception);
		MyXMLStreamException e1 = findCause(exception,
				MyXMLStreamException.class);

		String more;
		if (e1 != null) {
			String moreItself = formatXmlError(e1);
			more = moreItself;
		} else {
			more = null;
		}

		// A PGP cause replaces the XML text, so when both causes exist only the PGP text is shown.
		PgpServiceException e2 = findCause(exception, PgpServiceException.class);
		if (e2 != null) {
			String moreItself = formatPgpError(e2);
			more = moreItself;
		}

		BugReport report = BugReports.fromTrace(environmetTrace);
		report.protocol = protocol;
		report.domain = domain;
		report.details = details;

		StringBuilder b = BugReports.toText(report);
		// The MORE block is added only when one of those causes was found and produced text.
		if (!isEmptyString(more)) {
			b.append("\n\n-- MORE --\n");
			b.append(more);
			b.append("\n-- END MORE --\n");
		}
		return b.toString();
	}

	private String radioMark(boolean value) {
		return value ? "o" : " ";
	}

	/**
	 * The preferences and rules sections are skipped when their objects are null, but the Server
	 * section is always written; context itself must be non-null. For example, with indexingMode 2
	 * only the second line gets "[x]", and the other two show "[ ]".
	 */
	public String describeSettings(AccountErrorContext context) {
		StringBuilder b = new StringBuilder();

		AccountPreferences ap = context.accountPreferences;
		RuleSettings rs = context.rules;
		if (ap != null) {
			int indexingMode = ap.indexingMode;

			appendFormatted(b, "Preload and index: \n");
			appendFormatted(b, "  [%s] Don't save mail text\n",
					checkMark(indexingMode == 1));
			appendFormatted(b, "  [%s] Save and index opened mail text\n",
					checkMark(indexingMode == 2));
			appendFormatted(b,
					"  [%s] Pre-load and index all new messages\n",
					checkMark(indexingMode == 3));
			appendFormatted(b, "  \n");
			appendFormatted(b, "  [%s] Do not pre-load messages older than\n",
					checkMark(ap.limitDaysToPreload));
			appendFormatted(b, "    %s days\n", ap.daysToPreload);
			appendFormatted(b, "\n");
		}

		// Each radio group marks one line when its field is 1, 4 or 3, or 1, 2 or 3 for lightMode;
		// any other value leaves the whole group blank.
		if (rs != null) {
			appendFormatted(b, "Connection management: \n");
			appendFormatted(b, "  Wi-Fi\n");
			appendFormatted(b, "    (%s) Stay connected for instant synchronization\n", radioMark(rs.soundMode == 1));
			appendFormatted(b, "    (%s) Synchronize periodically\n", radioMark(rs.soundMode == 4));
			appendFormatted(b, "    (%s) Synchronize only when I ask\n", radioMark(rs.soundMode == 3));
			appendFormatted(b, "\n");
			appendFormatted(b, "  GPRS, 3G, etc\n");
			appendFormatted(b, "    (%s) Stay connected for instant synchronization\n", radioMark(rs.vibrationMode == 1));
			appendFormatted(b, "    (%s) Synchronize periodically\n", radioMark(rs.vibrationMode == 4));
			appendFormatted(b, "    (%s) Synchronize only when I ask\n", radioMark(rs.vibrationMode == 3));
			appendFormatted(b, "\n");
			appendFormatted(b, "  Sleep mode settings\n");
			appendFormatted(b, "    (%s) Let device sleep\n", radioMark(rs.lightMode == 1));
			appendFormatted(b, "    (%s) Check mail periodically while sleep\n", radioMark(rs.lightMode == 2));
			appendFormatted(b, "    (%s) Prevent sleep mode\n", radioMark(rs.lightMode == 3));
			appendFormatted(b, "\n");
			appendFormatted(b, "  Interval (minutes)\n");
			// iconMode is printed as the interval value.
			appendFormatted(b, "    %s\n", rs.iconMode);
			appendFormatted(b, "\n");
		}

		appendFormatted(b, "Server:\n");
		appendFormatted(b, "    Protocol: %s\n", context.protocol);
		appendFormatted(b, "    Domain: %s\n", context.domain);
		appendFormatted(b, "\n");

		return b.toString();
	}

	public String getFriendlyMessage() {
		Exception e = exception;

		// The send-limit case gets a fixed message; every other exception falls back to its
		// summary.
		if (isMaxSendAttemptsExceeded(e)) {
			return Strings.maxSendAttemptsExceededMessage();
		}

		return ThrowableUtils.getSummary(e);
	}

	public String getReportText() {
		// Built lazily and reused on later calls.
		if (null == cachedReport) {
			cachedReport = buildReportText();
		}
		return cachedReport;
	}

	public boolean isConnectivityError() {
		return AppUtils.isNetworkException(exception);
	}
}
