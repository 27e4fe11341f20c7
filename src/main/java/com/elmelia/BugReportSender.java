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
}
