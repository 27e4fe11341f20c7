package com.elmelia;

import android.content.Context;

/**
 * Opens the compose screen with a bug report attached, addressed for support.
 */
public class BugReportSender {
	/**
	 * An HTML report is attached as "Bug report.htm", a plain one as "Bug report.txt".
	 */
	public static void sendBugReport(Context context, String report, boolean asHtml) {
		BodyUtils.send(context, false, "Bug report.", asHtml ? "Bug report.htm" : "Bug report.txt", report);
	}

	/**
	 * As BodyUtils.send: a mail to the developer address with the subject; the body goes out as an
	 * attached text file named fileName (dropped when fileName is null). selectApp lets the user
	 * pick the sending app.
	 */
	public static void send(Context context, boolean selectApp, String subject, String fileName, String body) {
		BodyUtils.send(context, selectApp, subject, fileName, body);
	}
}
