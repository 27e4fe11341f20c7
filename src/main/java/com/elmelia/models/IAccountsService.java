/*
 * Contract for storing and finding mail accounts, adding each with its incoming and outgoing
 * provider settings and fetching by id, email or all at once.
 */
package com.elmelia.models;

import com.elmelia.providers.ProviderSettings;

import java.util.ArrayList;

public interface IAccountsService {
	void add(Account account, ProviderSettings incoming, ProviderSettings outgoing);
	ArrayList<Account> getAll();
	Account getById(int id);
	Account getByEmail(String email);
	
	@Deprecated
	void obsolete_update(Account account);

	int getCount();

	void remove(Account account);
}
