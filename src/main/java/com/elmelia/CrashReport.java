/*
 * Persists a crash report to a file and shows it on a later start. write replaces any earlier
 * report with the version line and stack trace; showIfAny reads the file and deletes it before
 * opening ErrorActivity with the text.
 */
package com.elmelia;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elmelia.activity.ErrorActivity;
import com.elmelia.utils.ExceptionUtils;
import com.elmelia.utils.Utils;

import java.io.File;
import java.io.IOException;

public class CrashReport {
    public static void showIfAny(Context c) {
        File f = getCrashReportFile();
        if (f.exists()) {
            try {
                String text = Utils.readAsString(f);
                DeleteUtils.remove(f);
                ErrorActivity.start(c, text);
            } catch (IOException e1) {
                // If reading fails, the read error itself is shown instead of the report.
                ErrorActivity.start(c, e1);
            }
        }
    }

    public static void write(Thread t, Throwable ex, String version) throws IOException, PackageManager.NameNotFoundException {
        String report = getReport(ex, version);
        File f = getCrashReportFile();
        DeleteUtils.remove(f);
        Utils.writeString(report, f);
    }

    private static File getCrashReportFile() {
        String fileName = Paths.getFilePath("crash_report.txt");
        return new File(fileName);
    }

    private static String getReport(Throwable ex, String version) throws PackageManager.NameNotFoundException {
        // For example, version v gives "Crash Version: v", a blank line, then the stack trace.
        String report = "Crash Version: " + version;
        report = report + "\n\n" + ExceptionUtils.printStackTrace(ex);

        return report;
    }
}
