/*
 * Loads one message of a folder by message number, sending each request to search results, the
 * inner server session or the local record store. getByMsgNo picks the route in this order: an
 * index state, then forceServer, then offline mode or an offline or system folder, which selects
 * the local store, and otherwise the inner session. The local path finds the record through the
 * request queue, either by list position or by index within a cached request. It then copies the
 * record's fields onto a MailMessage built from its stored MIME content. Each step writes a
 * numbered diagnostic trace.
 */
package com.elmelia.offlinesession;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.MailMessage;
import com.elmelia.Identifier;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.filter.Filter2;
import com.elmelia.index.SearchHelper;
import com.elmelia.mail.FolderUtils;
import com.elmelia.poc.MessageRecord;
import com.elmelia.second.MailSession;
import com.elmelia.second.SessionUtils;
import com.elmelia.utils.AppUtils;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class OfflineMessageLoader extends OfflineCommand {
	public OfflineMessageLoader(OfflineSession session) {
		super(session);
	}

	/**
	 * Both checked exceptions are traced and rethrown unchanged, and the finally trace runs on
	 * success and failure alike.
	 */
	public MailMessage getByMsgNo(String folder, int msgNo, MailMessage request) throws MessagingException,
			ObjectIsGoneException {
		traceOffline("1, %s, %s, %s", folder, msgNo, request.position);

		try {
			if (request.indexState != null) {
				traceOffline("1.1");
				return SearchHelper.loadSearchResults(request, getInnerSession());
			} else if (request.forceServer) {
				traceOffline("1.2");
				return getLocalMessage(folder, msgNo, request);
			} else if (isOfflineMode() || isOfflineFolder(folder) || FolderUtils.isSystemFolder(folder)) {
				traceOffline("1.3");
				return getOfflineMessage(folder, msgNo, request);
			} else {
				traceOffline("1.4");
				return getLocalMessage(folder, msgNo, request);
			}
		} catch (MessagingException e) {
			traceOffline("1, %s, %s - error %s", folder, msgNo, e.getMessage());
			throw e;
		} catch (ObjectIsGoneException e) {
			traceOffline("1, %s, %s - error %s", folder, msgNo, e.getMessage());
			throw e;
		} finally {
			traceOffline("1, %s, %s - finally", folder, msgNo);
		}
	}

	private MailMessage getLocalMessage(String folder, int msgNo, MailMessage request) throws MessagingException,
			ObjectIsGoneException {
		MailSession session = getInnerSession();
		return session.getByMsgNo2(folder, msgNo, request);
	}

	private MailMessage getOfflineMessage(String folder, int msgNo, MailMessage request) throws MessagingException,
			ObjectIsGoneException {
		logBug("getByMsgNo_offlineMode(%s, %s, %s)", folder, msgNo, request.position);

		traceOffline("2, %s, %s, %s", folder, msgNo, request.position);

		try {
			Filter2 filter = getFilter(folder);
			traceOffline("2.1, %s, %s", filter.include != null, filter.exclude != null);
			MessageRecord m;
			// A position of -1 means none was given, so the record is found by msgNo within the
			// value of createRequest for the same refresh and limit; any other position locates it
			// directly.
			if (request.position != -1) {
				traceOffline("2.2");
				m = requestQueue.getMessage(accounts, folder, request.refresh, request.limit, request.position, filter, getLookupFor(folder));
			} else {
				traceOffline("2.3");
				CachedResult v = createRequest(folder, request.refresh, request.limit);
				traceOffline("2.4, %s", v.value);
				m = requestQueue.getMessageAtIndex(accounts, folder, request.refresh, request.limit, msgNo, v.value, filter, getLookupFor(folder));
			}

			traceOffline("2.5");
			logBug("offlineMessage = %s", m);

			// A missing record is reported as ObjectIsGoneException instead of returning null to
			// the caller.
			if (m == null) {
				throw new ObjectIsGoneException();
			}

			traceOffline("2.6");
			Identifier identifier = m.toStore();

			// A content load (MessageLoader asks for fullFetch) opens the record as a row open does.
			if (Boolean.TRUE.equals(request.fullFetch)) {
				// The by-uid loader is given the identifier taken from the stored record, so a
				// full fetch ends here and skips the field copying below.
				return new OfflineMessageByUidLoader(session).getByUid(folder, identifier, false, request);
			}

			traceOffline("2.7");
			MimeMessage _m = m.toMimeMessage();

			traceOffline("2.8");
			MailMessage r = SessionUtils.createMessage(_m, msgNo, identifier);

			r.account = account;
			r.date = m.createdDate;
			r.uid = identifier;
			r.size = m.size;
			r.hasAttachments = m.hasAttachment;
			r.priority = m.priority;
			// The numeric thread id becomes text by concatenation, so 42 becomes "42"; threadInfo
			// is dereferenced here, so a record without it throws.
			r.threadId = "" + m.threadInfo.threadId;
			// The list row takes its thread and, in a threaded list, the thread's size (totalCount) from these.
			r.threadInfo = m.threadInfo;
			r.threadCount = m.threadInfo.threadCount;
			r.seen = m.seen;
			r.flagged = m.flagged;
			r.answered = m.answered;
			r.spamVerdict = m.spamUser;

			// The snippet is assigned inside the tracking call's argument list, so it is set
			// before the call runs, whatever the call does with it.
			Track.me("Snippet", "OfflineSession_GetByMsgNo / snippet = '%s'", r.snippet = m.extraInfo);
			return r;
		} finally {
			traceOffline("2 - finally");
		}
	}

	/**
	 * Every trace point in this class logs under the same "os.gbn" tag.
	 */
	private static void traceOffline(String message, Object... args) {
		AppUtils.logDiagnostic("os.gbn", message, args);
	}

	private static void logBug(String message, Object... args) {
		Track.me("Bug", message, args);
	}

}
