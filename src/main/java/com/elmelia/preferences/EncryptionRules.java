/*
 * Keeps an in-memory list of per-account recipient rules, loaded from the crypto preferences
 * repository, and mirrors each change back to the repository. Each rule is keyed by account text
 * plus a normalized protocol, so PGP/MIME and inline PGP lookups reach the same rule. Reads return
 * a list built from a rule's fields, and writes update the cached list before saving or deleting
 * the row.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.UnexpectedException;
import com.elmelia.database.repository.CryptoPreferencesRepository;
import com.elmelia.database.rows.ComposeRow;
import com.elmelia.activity.messagecompose.ComposeField;
import com.elmelia.pgp.EncryptionMode;

import java.util.List;

public class EncryptionRules {
	private CryptoPreferencesRepository repository;
	private List<ComposeRow> rules;

	public EncryptionRules() {
		repository = DependencyLocator.getInstance3(CryptoPreferencesRepository.class);
		// Rules are loaded only here, so afterwards this object works from that snapshot.
		loadRules();
	}

	// Both PGP variants share one rule.
	private static EncryptionMode normalizeProtocol(final EncryptionMode protocol) {
		if (protocol == EncryptionMode.SMIME) {
			return EncryptionMode.SMIME;
		}
		if (protocol == EncryptionMode.PGP_MIME || protocol == EncryptionMode.PGP_INLINE) {
			return EncryptionMode.PGP_MIME;
		}
		if (protocol == EncryptionMode.NONE) {
			return EncryptionMode.NONE;
		}
		// Any mode other than the four handled above throws, so callers must pass one of them.
		throw new UnexpectedException(protocol);
	}

	/**
	 * Linear scan that returns the first rule whose text and pgpOptions both match, or null when
	 * none does.
	 */
	private ComposeRow findRule(final String email, final EncryptionMode protocol) {
		for (ComposeRow rule : rules) {
			if (AndroidUtils.notEqual(rule.text, email)) {
				continue;
			}
			if (AndroidUtils.notEqual(rule.pgpOptions, protocol)) {
				continue;
			}
			return rule;
		}
		return null;
	}

	private void loadRules() {
		rules = repository.loadAll();
	}

	public List<ComposeField> getRecipients(final String account, EncryptionMode protocol) {
		protocol = normalizeProtocol(protocol);
		ComposeRow rule = findRule(account, protocol);
		if (rule == null) {
			// When there is no rule the result is a new empty list, not null.
			return AndroidUtils.newArrayList();
		}
		return AndroidUtils.copyList(rule.attachments);
	}

	public void setRecipients(final String account, EncryptionMode protocol, final List<ComposeField> recipients) {
		protocol = normalizeProtocol(protocol);
		ComposeRow rule = findRule(account, protocol);
		if (rule == null) {
			rule = new ComposeRow();
			rule.text = account;
			rule.pgpOptions = protocol;
			// A new rule is added to the cached list before it is saved, so a save that fails
			// still leaves it in memory.
			rules.add(rule);
		}
		// The caller's list is stored by reference, so later edits to it also change the cached
		// rule.
		rule.attachments = recipients;
		repository.save(rule);
	}

	public void removeRule(final String account, EncryptionMode protocol) {
		protocol = normalizeProtocol(protocol);
		ComposeRow rule = findRule(account, protocol);
		// Removing a rule that does not exist does nothing.
		if (rule == null) {
			return;
		}
		rules.remove(rule);
		repository.delete(rule);
	}

}
