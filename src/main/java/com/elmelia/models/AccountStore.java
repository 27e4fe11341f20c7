package com.elmelia.models;

import com.google.inject.Inject;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.CombinedInboxPolicy;
import com.elmelia.providers.ProviderSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The accounts, read once from AccountsRepository and kept in memory sorted by ordering. Every
 * change goes to the repository and reloads the list.
 */
public class AccountStore {
	/**
	 * The email of the pseudo account that stands for the combined inbox.
	 */
	public static final String COMBINED_INBOX_EMAIL = "combined-inbox@";

	private final AccountsRepository repository;
	private List<AccountModel> accounts;

	@Inject
	public AccountStore(AccountsRepository repository) {
		this.repository = repository;
	}

	private synchronized List<AccountModel> loaded() {
		if (accounts == null) {
			List<AccountModel> list = repository.getAccounts();
			Collections.sort(list, new Comparator<AccountModel>() {
				@Override
				public int compare(AccountModel a, AccountModel b) {
					return a.ordering < b.ordering ? -1 : (a.ordering == b.ordering ? 0 : 1);
				}
			});
			for (int i = 0; i < list.size(); i++) {
				list.get(i).index = i;
				list.get(i).sortOrder = list.get(i).ordering;
			}
			accounts = list;
		}
		return accounts;
	}

	private synchronized void reload() {
		accounts = null;
	}

	/**
	 * Reads the accounts from the repository now, so later calls do not wait for it.
	 */
	public synchronized void load() {
		accounts = null;
		loaded();
	}

	public synchronized List<AccountModel> getAccounts() {
		return new ArrayList<AccountModel>(loaded());
	}

	public List<AccountModel> getAccountsCopy() {
		return getAccounts();
	}

	public List<AccountModel> getAll() {
		return getAccounts();
	}

	/**
	 * The mailboxes: an identity's row, with no incoming settings (incomingId -1), is left out.
	 */
	public List<AccountModel> getVisibleAccounts() {
		List<AccountModel> r = new ArrayList<AccountModel>();
		for (AccountModel m : getAccounts()) {
			if (m.incomingId != -1) {
				r.add(m);
			}
		}
		return r;
	}

	/**
	 * The visible accounts, preceded by the combined inbox when it is shown.
	 */
	public List<AccountModel> getAccountsWithCombined() {
		List<AccountModel> r = getVisibleAccounts();
		if (CombinedInboxPolicy.isCombinedInboxEnabled()) {
			AccountModel combined = new AccountModel();
			combined.id = -1;
			combined.email = COMBINED_INBOX_EMAIL;
			combined.index = -1;
			r.add(0, combined);
		}
		return r;
	}

	public synchronized int count() {
		return loaded().size();
	}

	/**
	 * Null when no account has this email. Emails are compared ignoring case.
	 */
	public synchronized AccountModel getAccountByEmail(String email) {
		for (AccountModel m : loaded()) {
			if (m.email != null && m.email.equalsIgnoreCase(email)) {
				return m;
			}
		}
		return null;
	}

	public AccountModel getAccount(String email) {
		return getAccountByEmail(email);
	}

	public AccountModel getByEmail(String email) {
		return getAccountByEmail(email);
	}

	public AccountModel getAccountModel(String email) {
		return getAccountByEmail(email);
	}

	public AccountModel getAccountByKey(String email) {
		return getAccountByEmail(email);
	}

	public AccountModel find(String email) {
		return getAccountByEmail(email);
	}

	public void addAccount(AccountModel account, ProviderSettings incoming, ProviderSettings outgoing) {
		// A new account goes last, with an ordering of its own for ManageAccountsActivity to swap.
		account.ordering = count() == 0 ? 0 : loaded().get(count() - 1).ordering + 1;
		repository.addAccount(account, incoming, outgoing);
		reload();
	}

	public void updateAccount(AccountModel account) {
		repository.updateAccount(account);
		reload();
	}

	public void removeAccount(AccountModel account) {
		repository.removeAccount(account);
		reload();
	}

	public void setColor(String email, int color) {
		repository.setColor(email, color);
		reload();
	}

	public void updateOrdering(String email, int ordering) {
		repository.setOrdering(email, ordering);
		reload();
		AndroidUtils.getDependency(ChangeListener.class).onChanged();
	}
}
