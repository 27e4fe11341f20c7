/*
 * Export record for one account. The settings fields carry the Persisted mark, while email and
 * color do not.
 */
package com.elmelia.importexport;

import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.ProviderSettings;

public class ExportedAccount implements Exportable {
	@annotations.Persisted
	public AccountPreferences prefs;
	@annotations.Persisted
	public ProviderSettings incoming;
	@annotations.Persisted
	public ProviderSettings outgoing;

	public String email;
	public int color;
}
