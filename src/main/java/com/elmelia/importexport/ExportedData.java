/*
 * Bundles the global preferences with the account, rule, group, bookmark, quick-response,
 * signature and crypto-setting records for export. Every list starts empty rather than null, so it
 * can be filled or iterated without a null check. Only prefs starts null and must be set before
 * use.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.models.Bookmark;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.templates.QuickResponse;

import java.util.List;

public class ExportedData implements Exportable {
	public Preferences prefs;
	/**
	 * Holds one ExportedAccount per account, each with its own preferences and server settings.
	 */
	public List<ExportedAccount> accounts = AndroidUtils.newArrayList();

	public List<Rule> rules = AndroidUtils.newArrayList();
	public List<Group> groups = AndroidUtils.newArrayList();
	public List<Bookmark> bookmarks = AndroidUtils.newArrayList();
	public List<QuickResponse> quickResponses = AndroidUtils.newArrayList();
	public List<AccountSignatureRow> signatures = AndroidUtils.newArrayList();
	public List<CryptoSettingsRow> cryptoSettings = AndroidUtils.newArrayList();
}
