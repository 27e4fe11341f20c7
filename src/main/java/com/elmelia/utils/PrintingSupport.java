/*
 * Reports printing as always supported and available, and gives translated display names for the
 * built-in and third-party printing options.
 */
package com.elmelia.utils;

import com.elmelia.Strings;

public class PrintingSupport {

	public static boolean isPrintingAvailable() {
		if (isPrintingSupported()) {
			return true;
		}

		return false;
	}

	public static boolean isPrintingSupported() {
		return true;
	}

	public static String getPrintingProviderName() {
		return Strings.translate("Android Printing");
	}

	public static String getThirdPartyPrinterName() {
		return Strings.translate("3rd Party");
	}

}
