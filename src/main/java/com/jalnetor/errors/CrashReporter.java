/*
 * Writes a crash report to a file in the app's files directory and shows it later in
 * ErrorActivity. saveReport builds the text, pulling stored details for the throwable out of
 * RecentErrors, and replaces any earlier file. showPendingReport reads the file, deletes it and
 * launches the activity. Each deletion first passes verifyReportFile.
 */
package com.jalnetor.errors;

import static com.jalnetor.commons.utils.AndroidUtils.equalsIgnoreCase;
import static com.jalnetor.commons.utils.AndroidUtils.getContext;
import static com.jalnetor.commons.utils.AndroidUtils.isNotEmptyString;
import static com.jalnetor.commons.utils.StreamUtils.readFileText;
import static com.jalnetor.commons.utils.StreamUtils.writeStringToFile;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.DebugLog;
import com.elmelia.UnexpectedException;

import java.io.File;
import java.io.IOException;

public class CrashReporter {
	private static final String REPORT_FILE = "crash_report.txt";

	/**
	 * Throws UnexpectedException with the path for any file not named crash_report.txt, ignoring
	 * case.
	 */
	private static void verifyReportFile(File file) {
		boolean legal = equalsIgnoreCase(file.getName(), REPORT_FILE);
		if (!legal) {
			throw new UnexpectedException(file.getPath());
		}
	}

	private static String buildReport(Throwable e, String version) throws PackageManager.NameNotFoundException {
		StringBuilder messageBuilder = new StringBuilder();
		messageBuilder.append("Crash Version: " + version);
		messageBuilder.append("\n\n");
		messageBuilder.append(ThrowableUtils.toStackTrace(e));
		{
			// Numbers only the non-empty details, from 0: for details null, "x", "" and "y" the
			// headers read # 0 and # 1.
			int counter = 0;
			for (String details : RecentErrors.detailsFor(e)) {
				if (isNotEmptyString(details)) {
					messageBuilder.append("\n\n");
					messageBuilder.append("--- Details # " + counter);
					messageBuilder.append("\n\n");
					messageBuilder.append(details);
					messageBuilder.append("\n\n");
					messageBuilder.append("--- End of Details");
					counter++;
				}
			}
		}
		{
			// When a Resources.NotFoundException appears in the chain, the DebugLog buffer text is
			// appended as one more section.
			boolean hasThrowable = ThrowableUtils.hasThrowable(e, Resources.NotFoundException.class);
			if (hasThrowable) {
				messageBuilder.append("\n\n");
				messageBuilder.append("--- Details (NotFoundException)");
				messageBuilder.append("\n\n");
				String log = DebugLog.buffer.getText();
				messageBuilder.append(log);
				messageBuilder.append("\n\n");
				messageBuilder.append("--- End of Details");
			}
		}
		return messageBuilder.toString();
	}

	private static File reportFile() {
		Context context = getContext();
		File filesDir = context.getFilesDir();
		return new File(filesDir, REPORT_FILE);
	}

	private static boolean deleteReport(File file) {
		verifyReportFile(file);
		return file.delete();
	}

	public static void saveReport(Thread t, Throwable e, String version) throws IOException, PackageManager.NameNotFoundException {
		String message = buildReport(e, version);

		File file = reportFile();
		// Removes any earlier report first; the result is ignored, so a missing file does not stop
		// the write.
		deleteReport(file);

		writeStringToFile(message, file);
	}

	public static void showPendingReport(Context context) {
		File file = reportFile();
		if (!file.exists()) {
			return;
		}
		try {
			String report = readFileText(file);
			// Deleting before launching keeps the same report from being shown again on a later
			// call.
			deleteReport(file);
			ErrorActivity.launchWithMessage(context, report);
		} catch (IOException e) {
			// A read failure shows the IOException instead of the report, and the file stays in
			// place.
			ErrorActivity.launch(context, e);
		}
	}
}
