/*
 * Returns fixed JSON that sets the config and banner refresh intervals to 2 minutes each.
 */
package com.jalnetor.ads.config;

public class AdsConfigRemoteValueReaderStub {
	public String loadRemoteJson() throws Exception {
		return "{\n" +
				"\t\"configRefreshIntervalMinutes\": 2,\n" +
				"\t\"bannerAds\": {\n" +
				"\t\t\"refreshIntervalMinutes\": 2\n" +
				"\t}\n" +
				"}";
	}
}
