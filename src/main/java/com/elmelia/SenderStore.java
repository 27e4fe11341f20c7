package com.elmelia;

import static com.jalnetor.commons.dependency.DependencyResolver.getInstance;

import com.jalnetor.commons.utils.CommonUtils;

import java.util.List;
import java.util.Set;

/**
 * The trusted senders, whose web images are shown: kept in TrustedSenderDao, read once into a
 * shared set.
 */
public class SenderStore {
	private TrustedSenderDao dao = getInstance(TrustedSenderDao.class);
	/**
	 * Static, so every instance shares one cache. It is loaded lazily from the database on first
	 * use.
	 */
	private static Set<String> emails;

	private Set<String> loadFromDatabase() {
		Set<String> all = CommonUtils.newSet();

		for (TrustedSender a : dao.findAll()) {
			all.add(a.email);
		}

		return all;
	}

	public synchronized void add(String email) {
		// Null, empty and already-known addresses are skipped, so each new address is saved only
		// once.
		if (CommonUtils.isNullOrEmpty(email)) {
			return;
		}

		if (emails == null) {
			emails = loadFromDatabase();
		}

		if (emails.contains(email)) {
			return;
		}

		emails.add(email);

		TrustedSender a = new TrustedSender();
		a.email = email;
		dao.save(a);
	}

	public synchronized List<String> getEmails() {
		if (emails == null) {
			emails = loadFromDatabase();
		}
		return CommonUtils.toList(emails);
	}

	public synchronized boolean contains(String sender) {
		if (emails == null) {
			emails = loadFromDatabase();
		}
		return emails.contains(sender);
	}

	public synchronized void remove(String email) {
		if (emails == null) {
			emails = loadFromDatabase();
		}

		// Unknown addresses are skipped. Only known ones are removed from the cache and then
		// passed to deleteByEmail.
		if (!emails.contains(email)) {
			return;
		}

		emails.remove(email);
		dao.deleteByEmail(email);
	}
	public List<String> getAll() {
		return getEmails();
	}
}
