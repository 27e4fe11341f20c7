/*
 * Treats a provider as Yahoo when its host ends with ".yahoo.com".
 */
package com.elmelia.utils;

import com.elmelia.providers.ProviderSettings;

public class YahooUtils {
	
	public static boolean isYahoo(ProviderSettings provider) {
		return provider.host.endsWith(".yahoo.com");
	}

}
