/*
 * Static lookups and formatting for configured mail accounts, backed by an AccountStore fetched
 * from DependencyLocator on first use. Account queries go through that store, and display labels
 * combine AccountPreferences with the account's sync state. Protocol filters run each visible
 * account's email through MailUtils.encodeText. Address helpers build InternetAddress values and
 * fall back to the bare email on encoding errors.
 */
package com.elmelia;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.models.Identity;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.List;

import javax.mail.internet.InternetAddress;

public class AccountHelper {
	/**
	 * Cached on first use by getAccountModel, which every method here reads it through.
	 */
	private static AccountStore accountModel;

	/**
	 * Empty input returns false without touching the store; otherwise true only when
	 * getAccountByEmail finds a model.
	 */
	public static boolean hasAccount(String account) {
		if (AndroidUtils.isEmptyString(account))
			return false;

		AccountModel m = getAccountModel().getAccountByEmail(account);
		return m != null;
	}

	public static AccountModel getAccount(String account) {
		return getAccountModel().getAccountByEmail(account);
	}

	/**
	 * Looks the argument up through getAccountByKey; getAccount is the variant that uses
	 * getAccountByEmail.
	 */
	public static AccountModel getAccountByEmail(String email) {
		return getAccountModel().getAccountByKey(email);
	}

	private static AccountStore getAccountModel() {
		if (accountModel == null)
			accountModel = DependencyLocator.getInstance3(AccountStore.class);
		return accountModel;
	}

	/**
	 * Checks in order: null gives the no-account text, the combined-inbox key gives its own label,
	 * and missing preferences give the unknown-account text. Otherwise it returns the preferences'
	 * display name, tinted across its whole length with a fixed colour when sync is disabled.
	 * Example: an account whose model index is -1 gets the coloured span.
	 */
	public static CharSequence getDisplayLabel(String account) {
		if (account == null) {
			return Strings.noAccount();
		}

		if (AppUtils.isCombinedInbox(account)) {
			return Strings.combinedInbox();
		}

		AccountPreferences p = AccountPreferences.forEmail(account);
		if (p == null) {
			return Strings.unknownAccount();
		}

		CharSequence label = p.getDisplayName();

		if (isSyncDisabled(account)) {
			SpannableString span;
			span = new SpannableString(label);
			int color = Color.rgb(0, 0x70, 0xC0);
			int length = span.length();
			SpanUtils.setSpan(span, new ForegroundColorSpan(color), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			label = span;
		}

		return label;
	}

	public static CharSequence getDisplayName(String account) {
		return getDisplayLabel(account);
	}

	public static List<CharSequence> getDisplayLabels(List<String> accounts) {
		List<CharSequence> displayLabels = AndroidUtils.newArrayList();

		for (String account : accounts) {
			CharSequence displayLabel = getDisplayLabel(account);
			displayLabels.add(displayLabel);
		}

		return displayLabels;
	}

	private static String getEmail(AccountModel accountModel) {
		if (accountModel == null)
			return null;

		return accountModel.email;
	}

	public static List<String> emailsOf(Collection<AccountModel> list) {
		List<String> r = AndroidUtils.newArrayList();

		for (AccountModel m : list) {
			r.add(m.email);
		}

		return r;
	}

	public static List<String> formatAddresses(List<Identity> identities) {
		List<String> formattedAddresses = AndroidUtils.newArrayList();

		for (Identity identity : identities) {
			String account = formatAddress(identity);
			formattedAddresses.add(account);
		}

		return formattedAddresses;
	}

	/**
	 * Keeps the visible accounts for which MailUtils.encodeText of the email equals the IMAP
	 * protocol name, in getVisibleAccounts order.
	 */
	public static List<String> getProtocolAccounts() {
		List<String> accounts = AndroidUtils.newArrayList();
		for (String account : getEmailList()) {
			String protocol = MailUtils.encodeText(account);
			if (ProtocolNames.PROTOCOL_IMAP.equals(protocol)) {
				accounts.add(account);
			}
		}
		return accounts;
	}

	/**
	 * Each step that can be missing (model, provider pair, incoming settings) yields null instead
	 * of throwing.
	 */
	public static String getProtocol(AccountModel account) {
		if (account == null) {
			return null;
		}

		ProviderPair p = AppUtils.getProviderSettings2(account.email);
		if (p == null) {
			return null;
		}

		ProviderSettings incoming = p.incoming;
		if (incoming == null) {
			return null;
		}

		return incoming.protocol;
	}

	public static List<String> getEmails() {
		return AccountHelper.emailsOf(getAccountModel().getAccountsCopy());
	}

	public static List<String> getAccountEmails() {
		return getEmails();
	}

	public static List<String> getEmailList() {
		return AccountHelper.emailsOf(getAccountModel().getVisibleAccounts());
	}

	public static int getAccountCount() {
		return getAccountModel().count();
	}

	/**
	 * Picks the visible account that Comparators.BY_MODEL_INDEX_Y ranks lowest; getEmail turns a
	 * null result into a null email.
	 */
	public static String getDefaultEmail() {
		AccountModel accountModel = AndroidUtils.minByComparator(getAccountModel().getVisibleAccounts(),
				Comparators.BY_MODEL_INDEX_Y);
		return AccountHelper.getEmail(accountModel);
	}

	public static boolean hasAnyAccountOfType() {
		List<String> accounts = getEmailList();
		for (String account : accounts) {
			String protocol = MailUtils.encodeText(account);
			if (ProtocolNames.isPop3(protocol)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only an index of exactly -1 marks sync as disabled.
	 */
	public static boolean isSyncDisabled(AccountModel account) {
		return account.index == -1;
	}

	/**
	 * Null or unknown accounts report false, so getDisplayLabel never tints them.
	 */
	public static boolean isSyncDisabled(String account) {
		if (account == null) {
			return false;
		}

		AccountModel accountModel = getAccountModel().getAccountByEmail(account);
		if (accountModel == null) {
			return false;
		}

		return isSyncDisabled(accountModel);
	}

	/**
	 * Combines email and name into one address string; if the name cannot be encoded, the error is
	 * tracked and the bare email is returned.
	 */
	public static String formatAddress(Identity a) {
		try {
			InternetAddress add;
			add = new InternetAddress(a.email, a.name);
			return add.toString();
		} catch (UnsupportedEncodingException e) {
			Track.it(e);
			return a.email;
		}
	}

	/**
	 * Uses the account's emailPersonal as the name when preferences exist, and returns the Unicode
	 * form rather than the encoded one.
	 */
	public static String toUnicodeAddress(String email) {
		AccountPreferences p = AccountPreferences.forEmail(email);

		try {
			InternetAddress address;
			address = new InternetAddress(email, p != null ? p.emailPersonal : null);
			return address.toUnicodeString();
		} catch (UnsupportedEncodingException e) {
			Track.it(e);
			return email;
		}
	}
}
