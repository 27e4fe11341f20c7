/*
 * Fetches a further count of messages into a folder, choosing the mechanism by the unwrapped type
 * of the inner session. WebDAV and EWS sessions run their own synchronizers, and any failure is
 * wrapped in a MessagingException. IMAP and POP3 sessions go through MessageSynchronizer, which
 * starts after the newest locally known message that the indexer can find. Only that path yields
 * results, which clear the folder's local records and are then added through tracking under
 * FolderCounter.lock. On success, sync completion is fired; the value-changed listener gets the
 * request id in every case.
 */
package com.elmelia.offlinesession;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.MailMessage;
import com.elmelia.activity.messageslist.OnValueChangedListener;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.poc.ImapSource;
import com.elmelia.poc.ExchangeSource;
import com.elmelia.poc.MessageIndexer;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.SyncSource;
import com.elmelia.second.EwsMailProvider;
import com.elmelia.second.MailSession;
import com.elmelia.second.Pop3Channel;
import com.elmelia.second.WebDavStore;
import com.elmelia.second.imap.ImapStore;
import com.elmelia.sync.EwsFolderSync;
import com.elmelia.sync.MessageSynchronizer;
import com.elmelia.sync.WebDavSynchronizer;
import com.elmelia.utils.AppUtils;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;

import java.util.List;

import javax.mail.MessagingException;

public class OfflineSynchronizer extends OfflineCommand {

	public OfflineSynchronizer(OfflineSession session) {
		super(session);
	}

	public void synchronize(MailMessage request) throws MessagingException {
		try {
			Track.it("[syncrhonizer] more: " + request.folder + ", count = " + request.count, "Sync");

			List<MessageRecord> results = AndroidUtils.emptyList();

			MailSession session = getInnerSession();
			if (AppUtils.isInstanceUnwrapped(session, WebDavStore.class)) {
				try {
					WebDavSynchronizer ws = new WebDavSynchronizer(account, request.folder, ((WebDavStore) session).getDavSession());
					ws.syncRecent(request.count);
				} catch (Exception e) {
					throw new MessagingException(null, e);
				}
			} else if (AppUtils.isInstanceUnwrapped(session, EwsMailProvider.class)) {
				try {
					EwsFolderSync fs = new EwsFolderSync(account, request.folder, ((EwsMailProvider) session).getService());
					fs.fetchOlderItems(request.count);
				} catch (Exception e) {
					throw new MessagingException(null, e);
				}
			} else if (AppUtils.isInstanceUnwrapped(session, ImapStore.class)
					|| AppUtils.isInstanceUnwrapped(session, Pop3Channel.class)) {
				String folder = request.folder;

				SyncSource source;
				// Only POP3 takes ExchangeSource, built from the account alone, while IMAP gets an
				// ImapSource bound to the folder.
				if (AppUtils.isInstanceUnwrapped(session, Pop3Channel.class)) {
					source = new ExchangeSource(account);
				} else {
					source = new ImapSource(account, folder);
				}

				MessageIndexer indexer = new MessageIndexer(session, folder);

				int startIndex = -1;
				{
					// Continue after the newest message already known locally.
					List<String> parents = pocManager.getMessageIds(request.email, folder);
					// Local ids are walked from last to first: with n = 3 it tries entries 2, 1
					// and 0. The first id the indexer finds sets startIndex to its position plus
					// one, so a match at 7 gives 8.
					for (int i = 0, n = parents.size(); i < n; ++i) {
						int index = indexer.findIndex(parents.get(n - i - 1));
						if (index != -1) {
							startIndex = index + 1;
							break;
						}
					}
				}

				try {
					// No local id was found on the server, or there were none, so the sync starts
					// from index 0.
					if (startIndex == -1) {
						startIndex = 0;
					}

					MessageSynchronizer syncronizer = new MessageSynchronizer(source, indexer);
					syncronizer.syncBottom(startIndex, request.count);
					results = syncronizer.getResults();
				} catch (MessagingException de) {
					Track.it(de);
					throw de;
				} catch (ObjectIsGoneException de) {
					Track.it(de);
				}
			}

			if (AndroidUtils.isNotEmptyList(results)) {
				synchronized (FolderCounter.lock) {
					pocManager.clearFolder(account, request.folder);
					TrackingOperations.afterAddBySync2(account, request.folder, results);
				}
			}

			AppUtils.fireSyncCompleted(account, request.folder, request.syncTag);
		} finally {
			// This runs in finally, so the listener waiting on requestId is notified on failure
			// too.
			clientFactory.getListener(OnValueChangedListener.class).onValueChanged(account, request.requestId);
		}
	}
}
