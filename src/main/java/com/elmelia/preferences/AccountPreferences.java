/*
 * Holds one mail account's settings as public fields, with defaults set in the field initializers.
 * The static lookups by email go through an AccountPreferencesCache obtained from
 * DependencyLocator. save hands the object back to that same cache. The display name falls back
 * from the combined-inbox name to the nickname and then to the email address.
 */
package com.elmelia.preferences;

import annotations.Persisted;

import com.jalnetor.commons.diagnostics.MemoryTracker;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.StringChangeListener;
import com.elmelia.Strings;
import com.elmelia.importexport.Exportable;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;

public class AccountPreferences implements Cloneable, Exportable {

	@Persisted
	public int id = -1;

	public String email;
	public boolean signByDefault;
	public boolean encryptByDefault;
	public EncryptionMode cryptoMode = EncryptionMode.NONE;
	public String emailPersonal;
	public String replyTo;
	public String autoBcc;

	public String archiveName;
	public String archiveFolder;
	public String trashName;
	public String trashFolder;
	public String draftsName;
	public String draftsFolder;
	public String spamName;
	public String spamFolder;
	public String sentName;
	public String sentFolder;

	public String hierarchyDelimiter;
	@Persisted
	public Date hierarchySyncDate;

	public String defaultComposeAccount;

	@Persisted
	public String collblob;

	public boolean canUndoSent;

	public String accountToReuse;

	@Deprecated
	public int checkMailIntervalMinutes = 15;

	public boolean requestDeliveryReport = false;

	public boolean requestReadReceipt = false;

	public int connectionMode = 1;

	public boolean saveSentOnPhone = true;

	public int pop3order = 1;

	public boolean deleteOnPhoneOnly = false;

	public boolean deleteOnPhoneWhenRemovedOnServer = true;

	public String autoCc;

	public boolean wasPathsUpgraded = false;

	public int indexingMode = 3;

	@Deprecated
	public boolean deleteContent = false;

	@Deprecated
	public int daysToKeepContent = 30;

	public boolean limitDaysToPreload = true;

	public int daysToPreload = 20;

	public String accountNickname;

	public ArrayList<String> subscribed = new ArrayList<String>();

	@Deprecated
	public String signature;

	public boolean migrateEwsIds = true;

	public boolean migrateAttachmentsEwsIds = true;

	public boolean tooManyContacts = false;

	public boolean spamAutoMove = false;

	/**
	 * Returns null for a null email without touching the cache. All three static lookups route
	 * through here.
	 */
	public static AccountPreferences forEmail(String aEmail) {
		if (aEmail == null)
			return null;
		return getPreferencesStore().getAccountPreferences(aEmail);
	}

	public static AccountPreferences get(String aEmail) {
		return forEmail(aEmail);
	}

	public static AccountPreferences load(String aEmail) {
		return forEmail(aEmail);
	}

	private static AccountPreferencesCache getPreferencesStore() {
		return DependencyLocator.getInstance3(AccountPreferencesCache.class);
	}

	public Preferences copy() {
		return (Preferences) clone();
	}

	/**
	 * The combined inbox check comes before any nickname. A nickname that is null or only
	 * whitespace, such as "  ", falls back to email, which may itself be null.
	 */
	public String getDisplayName() {
		if (AppUtils.isCombinedInbox(this.email)) {
			return Strings.combinedInboxName();
		}

		if (this.accountNickname == null) {
			return this.email;
		}
		if (this.accountNickname.trim().equals("")) {
			return this.email;
		}
		return this.accountNickname;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Saves first, then notifies the StringChangeListener instance with the account email.
	 */
	public void saveAndNotify() {
		save();
		AppUtils.getInstance(StringChangeListener.class).onChanged(this.email);
	}

	/**
	 * True only when sentFolder is neither null nor empty. sentName is not checked.
	 */
	public boolean hasSentFolder() {
		return !StringUtils.isNullOrEmpty(this.sentFolder);
	}

	/**
	 * Sent mail is saved on the server when the account has a sent folder there.
	 */
	public boolean saveSentOnServer() {
		return hasSentFolder();
	}

	public String getAccountDisplayName() {
		return getDisplayName();
	}

	public void save() {
		getPreferencesStore().saveAccountPreferences(this);
	}

	/**
	 * Every instance is registered with MemoryTracker, including those built through the email
	 * constructor, which chains here.
	 */
	public AccountPreferences() {
		MemoryTracker.track(this);
	}

	public AccountPreferences(String aEmail) {
		this();
		email = aEmail;
	}
}
