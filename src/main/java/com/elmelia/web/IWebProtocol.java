/*
 * Declares the calls a client makes to a remote service: fetching provider settings for a domain,
 * submitting bug reports, and reporting settings that worked.
 */
package com.elmelia.web;

import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.SettingsPair;

public interface IWebProtocol {
	String getProviderSettings(String version, String domain) throws Exception;

	void submitError(String version, String bugReport) throws Exception;

	void submitSuccessfulSettings(String domain, SettingsPair settings)
			throws Exception;

	void submitSuccessfulSettings(String domain, ProviderSettings settings)
			throws Exception;
}
