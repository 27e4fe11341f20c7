/*
 * Reports whether fingerprint hardware is usable. The answer is yes only on API level 23 or later
 * and only when the fingerprint manager detects hardware.
 */
package device.fingerprint;

import android.os.Build;

import com.jalnetor.commons.utils.AndroidUtils;

@SuppressWarnings("RedundantIfStatement")
public class FingerprintSupport {

	public static boolean isMarshmallowOrLater() {
		if (Build.VERSION.SDK_INT >= 23) {
			return true;
		}

		return false;
	}
	
	public static boolean isFingerprintAvailable() {
		// The version check runs first, so the fingerprint manager is never queried below API 23.
		if (!isMarshmallowOrLater()) {
			return false;
		}
		
		if (!AndroidUtils.getFingerprintManager().isHardwareDetected()) {
			return false;
		}
		
		return true;
	}
}
