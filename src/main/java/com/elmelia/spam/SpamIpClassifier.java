/*
 * Resolves spam verdicts for sender IP addresses of stored messages on a WakeupLoop. Connection
 * and folder-update events wake the loop while spam handling is enabled, and refresh starts it.
 * Its work, processQueue, repeatedly takes pending entries from the message repository and maps
 * each IP's DnsBlacklist code to a verdict. It writes that verdict into the matching messages'
 * spamStatus and recomputes their combined verdict. When a batch comes back empty it fires
 * Notifier.onUpdate and stops.
 */
package com.elmelia.spam;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.InvalidIPAddressException;
import com.jalnetor.commons.utils.AndroidUtils;
import com.google.inject.Inject;
import com.elmelia.ContactMapper;
import com.elmelia.drafts.WakeupLoop;
import com.elmelia.eventing.EventBus2;
import com.elmelia.poc.FolderListener;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.poc.SpamEntry;
import com.elmelia.utils.AppUtils;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.network.ConnectedListener;
import app.events.IntPairEvent;

import java.util.List;

public class SpamIpClassifier {
	private EventBus2 events = new EventBus2();
	private IntPairEvent service = DependencyLocator.getInstance3(IntPairEvent.class);
	private OfflineMailboxMessageRepository pocStore = AppUtils.getPocManager();

	/**
	 * All field initializers, classifierCallback included, run before this body, so a listener
	 * that fires right after subscribe finds the loop ready.
	 */
	@Inject
	public SpamIpClassifier() {
		subscribe();
	}

	private void subscribe() {
		service.addListener(events, new ConnectedListener() {
			@Override
			public void onConnected() {
				onNetworkChanged();
			}
		});
		service.addListener(events, new FolderListener() {
			@Override
			public void onFolderUpdated(String folder, String old, String toid) {
				SpamIpClassifier.this.onPocChanged();
			}

			@Override
			public void onFolderAdded(String folder, String toid) {
			}
		});
	}

	private WakeupLoop classifierCallback = new WakeupLoop() {
		@Override
		public void doWork() {
			processQueue();
		}
	};

	private void classifyInBackground(final List<SpamEntry> entries) {
		pocStore.runInTransaction(new Runnable() {
			@Override
			public void run() {
				applyResults(entries);
			}
		});
	}

	private List<SpamEntry> getPending() {
		return pocStore.findTopSenderIPs();
	}

	private static void log(String text, Object... args) {
		if (Track.isDisabled("Spam")) {
			return;
		}
		SpamClassifier.log("[sender lookup] %s", String.format(text, args));
	}

	private void flushPending() {
		classifierCallback.wakeUp();
	}

	/**
	 * Messages are matched to entries by id in a nested loop. Each match gets the entry's verdict
	 * as spamStatus and a fresh aggregate, and every loaded message is saved.
	 */
	protected void applyResults(final List<SpamEntry> entries) {
		List<String> ids = AndroidUtils.mapAll(entries, ContactMapper.pocVIdText);

		List<MessageRecord> messages = pocStore.findByIds(ids);

		for (SpamEntry entry : entries) {
			for (MessageRecord message : messages) {
				if (message.id != entry.id) {
					continue;
				}

				message.spamStatus = entry.options;
				message.spamUser = SpamClassifier.aggregate(message);
			}
		}

		pocStore.saveAll(messages);
	}

	protected void onNetworkChanged() {
		if (SpamClassifier.isEnabled()) {
			flushPending();
		}
	}

	protected void onPocChanged() {
		if (SpamClassifier.isEnabled()) {
			flushPending();
		}
	}

	protected void processQueue() {
		if (SpamClassifier.isDisabled()) {
			return;
		}

		// The loop ends only when getPending returns an empty batch. Each non-empty batch is
		// resolved and written before the next query.
		while (true) {
			List<SpamEntry> entries = getPending();

			if (AndroidUtils.isEmptyList(entries)) {
				service.fire(Notifier.class).onUpdate();
				return;
			}

			for (final SpamEntry entry : entries) {
				log("ip = %s", entry.text);

				String ip = entry.text;

				if (ip == null) {
					entry.options = SpamVerdict.CanNotDecide;
					continue;
				}

				// Code 0 gives Spam, 3 and 4 give Ham, and 1 and 2 give CanNotDecide. Any other
				// code leaves options as loaded. Either caught exception is logged and treated as
				// CanNotDecide.
				try {
					int code = DnsBlacklist.lookup(ip);
					if (code == 0) {
						entry.options = SpamVerdict.Spam;
					} else if (code == 3) {
						entry.options = SpamVerdict.Ham;
					} else if (code == 4) {
						entry.options = SpamVerdict.Ham;
					} else if (code == 2) {
						entry.options = SpamVerdict.CanNotDecide;
					} else if (code == 1) {
						entry.options = SpamVerdict.CanNotDecide;
					}

					log("ip = %s, status = %s, resolution = %s", ip, code, entry.options);
				} catch (InvalidIPAddressException e) {
					Track.it(e);
					entry.options = SpamVerdict.CanNotDecide;
				} catch (RuntimeException e) {
					Track.it(e);
					entry.options = SpamVerdict.CanNotDecide;
				}
			}

			classifyInBackground(entries);
		}
	}

	public void refresh() {
		classifierCallback.start();
	}
}
