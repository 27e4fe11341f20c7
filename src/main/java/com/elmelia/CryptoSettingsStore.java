/*
 * Keeps an in-memory list of crypto settings rows that mirrors the repository: adds and deletes go
 * to the repository first, then to the list. Construction loads all rows and ensures a default
 * row, one looked up with a null email, exists, saving a new one if none does. Lookups by email
 * fall back to that default row.
 */
package com.elmelia;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.database.repository.CryptoSettingsRepository;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.utils.AppUtils;

import java.util.List;

public class CryptoSettingsStore {

	private List<CryptoSettingsRow> rows;
	private CryptoSettingsRow current;
	private CryptoSettingsRepository repository = DependencyLocator.getInstance3(CryptoSettingsRepository.class);

	public CryptoSettingsStore() {
		loadRows();
	}

	private void ensureSettings() {
		// The row found for a null email is kept in current as the fallback for findSettings.
		current = AndroidUtils.findFirstEqual(rows, null, FieldGetters.cryptoEmail);
		if (current == null) {
			current = new CryptoSettingsRow();
			addSettings(current);
		}
	}

	private void loadRows() {
		rows = this.repository.findAll();
		ensureSettings();
	}

	public void deleteSettings(CryptoSettingsRow row) {
		repository.deleteEntity(row);
		AppUtils.removeById(rows, row);
	}

	/**
	 * This locates the row by email and touches the repository only if the list held one; an
	 * unknown email does nothing.
	 */
	public void removeSettings(String email) {
		CryptoSettingsRow removed = null;
		int index = AndroidUtils.indexOfProperty(rows, email, FieldGetters.cryptoEmail);
		if (index != -1) {
			removed = rows.remove(index);
		}

		if (removed == null) {
			return;
		}

		repository.deleteEntity(removed);
	}

	public List<CryptoSettingsRow> getAllSettings() {
		return AndroidUtils.cloneList(rows);
	}

	public CryptoSettingsRow findSettings(String email) {
		CryptoSettingsRow result = AndroidUtils.findFirstEqual(rows, email, FieldGetters.cryptoEmail);
		// After construction current is never null, so an unknown email returns the default row
		// rather than null.
		return (result != null) ? result : current;
	}

	public void addSettings(CryptoSettingsRow settings) {
		this.repository.save(settings);
		AppUtils.replaceOrAdd(rows, settings);
	}

	public CryptoSettingsRow getSettings(String email) {
		return findSettings(email);
	}

	public List<CryptoSettingsRow> getCryptoSettings() {
		return getAllSettings();
	}
}
