/*
 * Decides whether a sender address is known ham or spam before any content filtering. classify
 * normalizes the address text, accepts one fixed domain as ham, then checks a cache in front of
 * SpamBlacklistRepository, then the contact list; anything else stays undecided. classify and
 * preload share the cache under the instance lock. preload stores auto-created ham entries for
 * unknown addresses in one transaction, and a change notification wipes the whole cache.
 */
package com.elmelia.spam;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.contacts.ContactLookup;
import com.elmelia.eventing.EventBus2;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Map;

public class SenderLookup {
	/**
	 * Keys are normalized addresses. A null value records that the repository had no entry, so
	 * containsKey, not get, tells a miss apart from a known absence.
	 */
	private Map<String, Integer> cache = AndroidUtils.newHashMap();
	private EventBus2 events = new EventBus2();
	private ContactLookup contacts = DependencyLocator.getInstance3(ContactLookup.class);
	private SpamBlacklistRepository senders = DependencyLocator.getInstance3(SpamBlacklistRepository.class);

	public SenderLookup() {
		subscribe();
	}

	private void subscribe() {
		AppUtils.getPgpService().addListener(events, new ChangeListener() {
			@Override
			public void onChanged() {
				clearCache();
			}
		});
	}

	private boolean isInContacts(String address) {
		List<ContactInfo> list = contacts.getContacts();

		for (ContactInfo item : list) {
			if (StringUtils.equalsIgnoreCase(item.address, address)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Reads under the lock and queries the repository outside it, so other callers are not held
	 * during the query. It then stores the result, null included, so the next call for the same
	 * address skips the repository.
	 */
	private Integer lookupCached(String address) {
		boolean contains = false;
		Integer e = null;

		synchronized (this) {
			contains = cache.containsKey(address);
			e = cache.get(address);
		}

		if (!contains) {
			e = senders.findTypeByEmail(address);

			synchronized (this) {
				if (e != null) {
					cache.put(address, e);
				} else {
					cache.put(address, null);
				}
			}
		}

		return e;
	}

	private String extractAddress(String text) {
		return SpamBlacklistActions.normalizeAddress(text);
	}

	/**
	 * Stored type 2 maps to Ham and 1 to Spam; any other code throws.
	 */
	private SpamVerdict toSpamClass(Integer e) {
		if (e.intValue() == 2) {
			return SpamVerdict.Ham;
		}

		if (e.intValue() == 1) {
			return SpamVerdict.Spam;
		}

		throw new RuntimeException("Unexpected " + e);
	}

	private static void log(String text, Object... args) {
		if (Track.isDisabled("Spam")) {
			return;
		}
		SpamClassifier.log("[sender lookup] %s", String.format(text, args));
	}

	/**
	 * Addresses that normalize to empty are skipped, and cached codes must be 1 or 2. Every
	 * address without a stored entry is saved as type 2, so a later classify returns Ham for it.
	 * Example: preloading one stored-spam address and one unknown address saves and caches a
	 * single item.
	 */
	public synchronized void preload(final String[] addresses) {
		if (AndroidUtils.isEmptyArray(addresses)) {
			return;
		}

		senders.runInTransaction(new Runnable() {
			@Override
			public void run() {
				List<SpamBlacklistItem> list = AndroidUtils.newArrayList();

				for (String addressString : addresses) {
					String address = extractAddress(addressString);

					if (AndroidUtils.isEmptyString(address)) {
						continue;
					}

					Integer e = lookupCached(address);

					if (e != null) {
						if (e.intValue() == 2 || e.intValue() == 1) {
							// ok
						} else {
							throw new RuntimeException("Unexpected: " + e);
						}

						continue;
					}

					SpamBlacklistItem item = new SpamBlacklistItem();
					item.addressString = addressString;
					item.email = address;
					item.type = 2;
					item.autoCreated = true;
					list.add(item);
				}

				if (list.size() == 0) {
					return;
				}

				senders.saveAll(list);

				for (SpamBlacklistItem item : list) {
					cache.put(item.email, item.type);
				}
			}
		});
	}

	protected synchronized void clearCache() {
		cache.clear();
	}

	public SpamVerdict classify(String senderAddresses) {
		String addressesText = senderAddresses;

		if (AndroidUtils.isEmptyString(addressesText)) {
			log("empty, can't decide");
			return SpamVerdict.CanNotDecide;
		}

		String address = extractAddress(addressesText);

		if (AndroidUtils.isEmptyString(address)) {
			log("empty, can't decide");
			return SpamVerdict.CanNotDecide;
		}

		if (AndroidUtils.toLowerCase2(address).endsWith("@sanebox.com")) {
			return SpamVerdict.Ham;
		}

		Integer e = lookupCached(address);
		if (e != null) {
			SpamVerdict spamClass = toSpamClass(e);
			log("cached: %s", spamClass);

			return spamClass;
		}

		// Contacts are consulted only when the repository has no entry, so a stored spam code
		// outranks being a contact.
		synchronized (this) {
			if (isInContacts(address)) {
				log("found in contacts");
				return SpamVerdict.Ham;
			}
		}

		return SpamVerdict.CanNotDecide;
	}

}
