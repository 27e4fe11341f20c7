package com.jalnetor.errors;

import android.os.Build;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.elmelia.DebugLog;

import java.util.Locale;

/**
 * Fills a report's app and device fields.
 */
public class DeviceInfoCollector {
	/**
	 * withLog also adds the app's recent debug log lines.
	 */
	public static void collect(BugReport report, boolean withLog) {
		report.package_name = AppUtils.getContext().getPackageName();
		report.package_version = AppVersion.getInstance().versionName;
		report.version_release = Build.VERSION.RELEASE;
		report.version_sdk = String.valueOf(Build.VERSION.SDK_INT);
		report.version_incremental = Build.VERSION.INCREMENTAL;
		report.board = Build.BOARD;
		report.brand = Build.BRAND;
		report.model = Build.MODEL;
		report.locale = Locale.getDefault().toString();
		if (withLog) {
			report.log = DebugLog.buffer.getText();
		}
	}
}
