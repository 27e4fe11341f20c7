/*
 * Loads one mail message for a session that can work offline, using the locally stored record and
 * partial content where it can and falling back to a download through the inner session. getByUid
 * is the entry point: it hands some folders straight to the inner session, answers kind-two pair
 * keys without loading, and sends the rest to loadMessage. loadMessage gathers the record, labels
 * and partial entry from the session cache or the stores. It returns stored content unless a
 * refresh is forced; otherwise it downloads, updates preview and subject, may store the content
 * and classify spam, and builds the result with createContentMessage. Its finally block caches
 * what it gathered and, unless silent, flags an unseen message seen, and it does so even when the
 * load throws.
 */
package com.elmelia.offlinesession;

import android.database.SQLException;
import android.database.sqlite.SQLiteException;

import app.session.SessionState;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.CharsetFinder;
import com.elmelia.ComposeMessageData;
import com.elmelia.DebugHooks;
import com.elmelia.FlagsTrace;
import com.elmelia.Identifier;
import com.elmelia.ItemRef;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.PairKey;
import com.elmelia.PartialMessageFetcher;
import com.elmelia.ResultCallback;
import com.elmelia.StringCallback4;
import com.elmelia.Strings;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.RowTracking;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.background.Task;
import com.elmelia.content.attachments.AttachmentCleaner;
import com.elmelia.content.attachments.AttachmentDownloadUtils;
import com.elmelia.exceptions.CantBeCompletedWithoutServer;
import com.elmelia.exceptions.MessageNoLongerExistsOnDevice;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.filter.Filter2;
import com.elmelia.index.SearchHelper;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.models.SignatureText;
import com.elmelia.partial.PartialMessage;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.PlaceholderMessage;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.second.FolderListener;
import com.elmelia.second.MailSession;
import com.elmelia.spam.ClassifyTarget;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.spam.SpamMessageInfo;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.sync.MessageFlags;
import com.elmelia.utils.AppUtils;
import com.elmelia.utils.MessagePreview;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.imap.NoContentException;
import com.sun.mail.pop3.POP3Message;

import java.io.IOException;
import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;
import javax.mail.internet.JavaMailUtils;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.SubjectValues;

public class OfflineMessageByUidLoader extends OfflineCommand {
    /**
     * Each of these three collaborators is resolved from DependencyLocator when an instance is
     * created, not on each load.
     */
    private PartialMessageDao partialMessages = DependencyLocator.getInstance3(PartialMessageDao.class);
    private PartialMessageFetcher contentStore = DependencyLocator.getInstance3(PartialMessageFetcher.class);
    /**
     * Used only by resolveLabels, which looks up draft summaries by the record's thread message
     * id.
     */
    private DraftMessageRepository contactModel = DependencyLocator.getInstance3(DraftMessageRepository.class);

    public OfflineMessageByUidLoader(OfflineSession session) {
        super(session);
    }

    /**
     * Builds a Content message for pairKey. It throws MessageNoLongerExistsOnDevice when no record
     * exists for pairKey.value, and CantBeCompletedWithoutServer when offlineOnly is set and no
     * stored content could be returned.
     */
    private MailMessage loadMessage(MailMessage by, String folder, PairKey pairKey, boolean silent) throws MessagingException, ObjectIsGoneException {
        trace("6 > 2.1");
        MessageRecord presenter = null;
        List<SignatureText> state = null;
        PartialMessage loginPresenter = null;
        // A cache entry may supply any of the record, the partial entry and the labels; each part
        // left null is filled separately below.
        SessionState cachedState = getCacheSettings().getEntry(pairKey);

        MailMessage r = null;

        try {
            trace("6 > 2.2");
            if (cachedState != null) {
                trace("6 > 2.3");
                presenter = cachedState.presenter;
                loginPresenter = cachedState.loginPresenter;
                state = cachedState.accounts;
            }
            if (presenter == null) {
                trace("6 > 2.4");
                // The record read and its tracking registration happen together under
                // FolderCounter.lock, the same lock fetchFromServer and markAsSeen hold.
                synchronized (FolderCounter.lock) {
                    presenter = pocManager.getById(pairKey.value);
                    if (presenter != null)
                        TrackingOperations.registerRow(presenter, new RowTracking(presenter));
                    else
                        throw new MessageNoLongerExistsOnDevice();
                }
            }
            if (state == null) {
                trace("6 > 2.5");
                state = resolveLabels(presenter);
            }
            if (loginPresenter == null) {
                trace("6 > 2.6");
                loginPresenter = findPartialEntry(pairKey);
            }
            // With forceRefresh the stored partial content is ignored even when present, and the
            // message is always downloaded unless offlineOnly stops it.
            if (!by.forceRefresh) {
                try {
                    trace("6 > 2.7");
                    if (loginPresenter != null) {
                        trace("6 > 2.8");
                        // loadContent can throw IOException when the record exists but its content
                        // file is not on the device; that case falls through to the download
                        // below.
                        loginPresenter.loadContent();
                        trace("6 > 2.9");
                        PartialMessage tmpLoginPresenter = loginPresenter;
                        MailMessage contentMessage = createContentMessage(folder, pairKey, presenter, tmpLoginPresenter, state);
                        trace("6 > 2.10");
                        return contentMessage;
                    }
                } catch (IOException e) {
                    // there may be the case when we have incomplete entry in POC database and at the same time we don't have required file locally
                    // try to pull message from server
                }
            }

            trace("6 > 2.11");
            // Reaching this point offline means no usable stored content was found, so the only
            // outcome left is the exception at the end of this branch.
            boolean offline = by.offlineOnly;
            if (!offline) {
                trace("6 > 2.13");
                MailMessage q2 = prepareFetch(folder, pairKey, silent, by);
                trace("6 > 2.14");
                ComposeMessageData d = null;
                try {
                    // On a failed download the stored partial entry is marked invalid before the
                    // error is rethrown, so a later load does not pick up the incomplete entry.
                    d = downloadContent(q2);
                } catch (MessagingException e) {
                    Track.it(e);
                    deletePartial(account, pairKey);
                    throw e;
                }
                trace("6 > 2.15.1");

                // The preview text from the downloaded data is written to the record and pushed to
                // listeners keyed by the pair string, then the folder is reported changed.
                String body = MessagePreview.getPreviewText(d);

                pocManager.updatePreview(pairKey.value, body);

                AppUtils.getInstance(StringPairListener.class).onPair(pairKey.toString(), body);

                AppUtils.getInstance(FolderListener.class).onChange(account, folder);

                trace("6 > 2.15.2");

                // Only POP3 and IMAP messages whose raw Subject header holds 8-bit bytes get their
                // subject decoded again with the charset found in the message. When that charset
                // is empty the downloaded subject is kept but still written back and announced.
                // Any failure here is tracked and swallowed so it cannot fail the load.
                if (q2.message instanceof POP3Message || q2.message instanceof IMAPMessage) {
                    if (JavaMailUtils.is8bit(MailUtils.getHeaderValue(q2.message, "Subject"))) {
                        try {
                            String charset = CharsetFinder.getCharset(q2.message);
                            if (AndroidUtils.isNotEmptyString(charset)) {
                                d.subject = SubjectValues.getSubjectValue((MimeMessage) q2.message, charset).displayValue;
                            }

                            pocManager.updateSubject(pairKey.value, d.subject);

                            AppUtils.getInstance(StringPairHandler.class).onSubjectChanged(pairKey.toString(), d.subject);

                            AppUtils.getInstance(FolderListener.class).onChange(account, folder);
                        } catch (Exception e) {
                            Track.it(e);
                        }
                    }
                }
                trace("6 > 2.16");

                // Storing and spam classification happen only when shouldIndex allows them;
                // otherwise loginPresenter stays as found and is filled from the downloaded data
                // below.
                if (shouldIndex(loginPresenter, by)) {
                    trace("6 > 2.17");
                    // Attachments are downloaded eagerly only in offline mode and when they are
                    // kept on the sd card; a failure there is tracked and the load continues.
                    boolean moveToSdcard = isOfflineMode();
                    if (moveToSdcard) {
                        moveToSdcard = AttachmentCleaner.isKeptOnSdcard();
                        if (moveToSdcard) {
                            try {
                                AttachmentDownloadUtils.downloadAll(d.attachments);
                            } catch (IOException e) {
                                Track.it(e);
                            }
                        }
                    }

                    // After a content database error the store step is skipped and only a warning
                    // is tracked, so the result is built from the downloaded data alone.
                    if (OfflineErrors.lastError != null) {
                        Track.me("Warning", "Content database error: %s", OfflineErrors.lastError.getMessage());
                    }
                    else {
	                    try {
	                        trace("6 > 2.18");
	                        // Storing the content and putting the new partial into the cache entry
	                        // lets later loads take the stored-content return path above.
	                        loginPresenter = contentStore.fetch(account, pairKey, d);

	                        trace("6 > 2.19");
	                        getCacheSettings().updatePartial(pairKey, loginPresenter);

	                        trace("6 > 2.20");
	
	                        // Classification runs only when the classifier is enabled and the
	                        // freshly read record has position equal to -1. A whitelisted sender
	                        // is trained as ham and removed from the classifier's sender list;
	                        // otherwise the content verdict and the aggregate are saved on the
	                        // record, applied to the folder, set on the presenter, and the folder
	                        // is marked dirty.
	                        if (SpamClassifier.isEnabled()) {
	                            trace("6 > 2.21");
	                            MessageRecord md = pocManager.getById(pairKey.value);
	                            if (md != null && AndroidUtils.equal(md.position, -1)) {
	                                if (SpamClassifier.isWhitelisted(md)) {
	                                    SpamClassifier.trainHam(AndroidUtils.listOfArray(md));
	                                    SpamClassifier.removeSender(md);
	                                } else {
	                                    SpamVerdict verdict = md.spamAction = SpamClassifier.classifyMessage(d);
	                                    md.spamUser = SpamClassifier.aggregate(md);
	                                    pocManager.update(md);
	                                    spamClassify(folder, AndroidUtils.listOfArray(pairKey.key),
	                                            ClassifyTarget.Content, verdict);
	                                    SpamClassifier.setResult(presenter, ClassifyTarget.Content, verdict);
	                                    markDirty(folder);
	                                }
	                            }
	                            trace("6 > 2.22");
	                        }
	                    } catch (SQLException e) {
	                        Track.it(e);
	                    }
                    }
                }

                // Ensures createContentMessage gets a non-null partial even when nothing was
                // stored.
                if (loginPresenter == null) {
                    trace("6 > 2.23");
                    loginPresenter = PartialMessage.fromCache(account, pairKey, d);
                }

                trace("6 > 2.24");
                r = createContentMessage(folder, pairKey, presenter, loginPresenter, state);
                trace("6 > 2.25");
            } else {
                trace("6 > 2.12");
                throw new CantBeCompletedWithoutServer();
            }
        } finally {
            // The cache entry is added only when none existed and the record was found, with an
            // empty list in place of missing labels. Because this is a finally block, a download
            // failure still leaves the record cached for the next attempt.
            if (cachedState == null && presenter != null) {
                cachedState = new SessionState();
                cachedState.presenter = presenter;
                cachedState.loginPresenter = loginPresenter;
                if (state == null) {
                    cachedState.accounts = AndroidUtils.newArrayList();
                } else {
                    cachedState.accounts = state;
                }
                trace("6 > 2.26");
                getCacheSettings().addEntries(AndroidUtils.listOfArray(cachedState));
                trace("6 > 2.27");
            }

            // For an unseen message a tracking row is copied if none exists and a SEEN update is
            // queued asynchronously; the presenter's own seen field is not changed here. In a root
            // folder the request's pathKey is also passed to the StringCallback4 client.
            if (!silent && presenter != null) {
                if (!presenter.seen) {
                    trace("6 > 2.28");
                    String messageUid = pairKey.key;
                    if (TrackingOperations.getTracking(messageUid) == null) {
                        TrackingOperations.copyTracking(messageUid, presenter);
                    }

                    getChannels().executeAsync(TaskFactory2.updateFlags(folder, asArray(pairKey.key), Flags.Flag.SEEN, true));

                    trace("6 > 2.29");
                    if (FolderUtils.isRootFolder(folder)) {
                        trace("6 > 2.30");
                        clientFactory.get(StringCallback4.class).accept(by.pathKey);
                        trace("6 > 2.31");
                    }
                }

                // Opening a message with a reminder clears that reminder by the record id as a
                // string and marks the folder dirty.
                if (presenter.reminderDate != null) {
                    pocManager.removeReminder(presenter.id + "");
                    markDirty(folder);
                }
            }
        }

        return r;
    }

    /**
     * Fills a Content message from the stored record and attaches the partial entry, labels and
     * body. r.message is cast to PlaceholderMessage, and loginPresenter must be non-null because
     * copy is called on it; both callers in loadMessage satisfy that.
     */
    private MailMessage createContentMessage(String folder, PairKey pairKey,
                                             MessageRecord presenter, PartialMessage loginPresenter,
                                             List<SignatureText> accounts) throws MessagingException {
        MailMessage r;
        r = new MailMessage(MailAction.Content);
        r.account = account;
        r.uid = Identifier.of(pairKey.key);
        r.folder = folder;
        r.message = presenter.toMimeMessage();
        r.threadInfo = presenter.threadInfo;
        MessageFlags.copyStateToMail(r, presenter);
        r.priority = presenter.priority;
        r.size = presenter.size;
        r.disposition = presenter.dispositionRequest;
        r.digestUrl = presenter.digestUrl;
        r.listUnsubscribe = presenter.sortKey;
        r.spamInfo = new SpamMessageInfo();
        r.spamInfo.ipStatus = presenter.spamStatus;
        r.spamInfo.listStatus = presenter.spamSource;
        r.spamInfo.contentStatus = presenter.spamAction;
        r.spamInfo.keywordStatus = presenter.spamReason;
        r.spamInfo.overallStatus = presenter.spamUser;
        r.spamInfo.ipAddress = presenter.messageKey;
        ((PlaceholderMessage) r.message).partial = loginPresenter.copy();
        ((PlaceholderMessage) r.message).attachments = accounts;
        ((PlaceholderMessage) r.message).body = presenter.itemClass;
        return r;
    }

    /**
     * Folders for which shouldSkip holds are read from the inner session; all others go through
     * the position-based path in fetchFromServer.
     */
    private MailMessage fetchMessage(MailMessage request) throws MessagingException, ObjectIsGoneException {
        if (shouldSkip(request.folder)) {
            return fetchFromSession(request);
        } else {
            return fetchFromServer(request);
        }
    }

    /**
     * With an index state the request is answered from search results, otherwise by uid from the
     * inner session; the caller's folderKey is carried onto the result either way.
     */
    private MailMessage fetchFromSession(MailMessage a) throws MessagingException, ObjectIsGoneException {
        MailSession s = getInnerSession();
        MailMessage by;
        if (a.indexState != null) {
            by = SearchHelper.loadSearchResults(a, s);
        } else {
            by = s.getByUid2(a.folder, a.uid, a.refresh, a);
        }
        by.folderKey = a.folderKey;
        return by;
    }

    /**
     * Turns a request into a uid, from search results or from the message at position msgNo, then
     * loads it through getByUid on a clone whose msgNo is -1.
     */
    private MailMessage fetchFromServer(MailMessage a) throws MessagingException, ObjectIsGoneException {
        Identifier uid = null;

        if (a.indexState != null) {
            MailMessage by = SearchHelper.loadSearchResults(a, null);
            uid = by.uid;
        } else {
            synchronized (FolderCounter.lock) {

                Filter2 f = AppUtils.getFilterFor(account, a.folder);

                int c = computeFetchCount(a.folder, a.unreadOnly, a.pageSize);

                // msgNo is clamped to the match count before the lookup; with 20 matches and msgNo
                // 25, index 20 is requested.
                int i = a.msgNo;
                if (i >= c) {
                    i = c;
                }

                MessageRecord m = requestQueue.getMessageAtIndex(accounts, a.folder, a.unreadOnly, a.pageSize, i, c, f, getLookupFor(a.folder));

                // No record at that position means the list changed under the caller, reported as
                // a missing message.
                if (m == null) {
                    throw new MessagingException(Strings.messageMissing());
                }

                String key = m.getKey();

                // Tracking is registered with the thread id and the seen, flagged and answered
                // flags as read under the lock, before the message is loaded.
                TrackingOperations.registerRow(key, new RowTracking(key, m.threadInfo.threadId,
                        m.seen, m.flagged, m.answered, f));

                uid = Identifier.of(key);
            }
        }

        MailMessage q2 = (MailMessage) a.clone();
        q2.msgNo = -1;
        q2.uid = uid;

        // Going back through getByUid reapplies its folder routing to the resolved uid.
        return getByUid(a.folder, uid, q2.refresh, q2);
    }

    /**
     * Counts the account's matching messages in the folder with the folder filter, giving the
     * upper bound used to clamp msgNo.
     */
    private int computeFetchCount(String folder, boolean unreadOnly, int pageSize) {
        return AppUtils.countMatching(account, AndroidUtils.arrayOf(account), folder, unreadOnly, pageSize, getFilter(folder));
    }

    /**
     * Uses the record's thread message id as the only reply key; with no id the labels are an
     * empty list rather than null.
     */
    private List<SignatureText> resolveLabels(MessageRecord m) {
        String label = m.threadInfo.messageId;
        List<SignatureText> accounts;
        if (label == null) {
            accounts = AndroidUtils.newArrayList();
        } else {
            List<String> a = AndroidUtils.listOfArray(label);

            accounts = contactModel.getDraftSummariesByReply(a);
        }
        return accounts;
    }

    /**
     * Returns null both after an earlier content database error and when the query throws
     * SQLiteException, so the caller treats either case as having no stored partial and downloads.
     */
    private PartialMessage findPartialEntry(PairKey pairKey) {
        if (OfflineErrors.lastError != null) {
            return null;
        }
        PartialMessage result;
		try {
            result = partialMessages.findByUid(
                    pairKey.value);
		} catch (SQLiteException e) {
			result = null;
		}
        return result;
    }

    /**
     * Notifies the ResultCallback with the uid before reading through the inner session, passing
     * false as the third argument.
     */
    private MailMessage getByUidDirect(String folder, Identifier uid, MailMessage a) throws MessagingException, ObjectIsGoneException {
        ResultCallback resultCallback = AppUtils.getInstance(ResultCallback.class);
        resultCallback.onResult(account, folder, ItemRef.of(uid.value));
        return getInnerSession().getByUid2(folder, uid, false, a);
    }

    /**
     * Resolves the local uid for pairKey.value and, for the outbox folder, replaces the folder
     * with the one stored on the record, so the callback and the session read both see the real
     * folder.
     */
    private MailMessage prepareFetch(String folder, PairKey pairKey, boolean silent, MailMessage a) throws MessagingException, ObjectIsGoneException {
        MailMessage by;
        String uid = resolveLocal(pairKey.value);
        if (DebugHooks.enabled) {
            DebugHooks.trigger(5);
        }

        if (FolderUtils.isOutboxFolder(folder)) {
            folder = pocManager.getFolder(pairKey.value);
        }

        ResultCallback resultCallback = AppUtils.getInstance(ResultCallback.class);
        resultCallback.onResult(account, folder, ItemRef.of(pairKey.key));

        by = getInnerSession().getByUid2(folder, Identifier.of(uid), silent, a);
        return by;
    }

    /**
     * The local flag change and its tracking update run later on the background service under
     * FolderCounter.lock, while the session flag is set at once; FlagsTrace enter and exit bracket
     * both even if scheduling throws.
     */
    private void markAsSeen(final String folder, final PairKey pair) {
        FlagsTrace.log("Offline session. markAsSeen. %s, %s", folder, pair);
        FlagsTrace.enter();
        try {
            final Flags.Flag flag = Flags.Flag.SEEN;

            backgroundService.schedule(new Task() {
                @Override
                public void execute() {
                    synchronized (FolderCounter.lock) {
                        pocManager.setFlags(asArray(pair.value), flag, true,
                                false);

                        TrackingOperations.afterUpdateFlagsByUser2(account, folder, pair, flag, true);
                    }
                }
            });

            setFlagsInSession(folder, asArray(pair.key), flag, true);
        } finally {
            FlagsTrace.exit();
        }
    }

    /**
     * Converts the fetched message into compose data. A MessagingException becomes placeholder
     * text in utf-8 when allowMissing is set and is rethrown otherwise; NoContentException gives
     * empty utf-8 text; IOException is rewrapped with the load-failed message; any other exception
     * is wrapped in a MessagingException.
     */
    private ComposeMessageData downloadContent(MailMessage q2) throws MessagingException {
        ComposeMessageData d;
        try {
            MessageConverter m = new MessageConverter();
            try {
                d = m.load(q2);
            } catch (MessagingException e) {
                if (q2.allowMissing) {
                    d = new ComposeMessageData();
                    d.text = Strings.contentUnavailable();
                    d.textCharset = "utf-8";
                } else {
                    throw e;
                }
            } catch (NoContentException e) {
                Track.it(e);
                d = new ComposeMessageData();
                d.text = "";
                d.textCharset = "utf-8";
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new MessagingException(null, e);
            }

            // preserved mirrors allowMissing, and in that case the attachment list is reversed in
            // place.
            d.preserved = q2.allowMissing;

            if (q2.allowMissing) {
                AppUtils.reverseList(d.attachments);
            }
        } catch (IOException e) {
            throw new MessagingException(Strings.loadFailed(), e);
        }
        return d;
    }

    private void deletePartial(String folder, PairKey pair) {
        partialMessages.markInvalid(folder, pair.value);
    }

    /**
     * Only indexing modes 2 and 3 store content: when no partial exists or it is signed. Mode 3
     * also stores on a forced refresh, so an unsigned existing partial with forceRefresh gives
     * false in mode 2 and true in mode 3.
     */
    private boolean shouldIndex(PartialMessage partialMessage, MailMessage r) {
        int indexingMode = AccountPreferences.forEmail(account).indexingMode;
        if (indexingMode == 3
                || indexingMode == 2) {
            if (partialMessage == null) {
                return true;
            }
            if (partialMessage.isSigned) {
                return true;
            }
            if (indexingMode == 3 && r.forceRefresh) {
                return true;
            }

        }

        return false;
    }

    /**
     * Writes a MessageLoading checkpoint unless that track category is disabled; the numbered
     * strings mark steps through getByUid and loadMessage.
     */
    private static void trace(String s, Object... args) {
        if (Track.isDisabled("MessageLoading")) {
            return;
        }

        Track.me("MessageLoading", s, args);
    }

    private MailMessage fetchWithFlags(String folder, String[] uids, Flags.Flag flag, boolean flagValue, MailMessage q2)
            throws MessagingException {
        return session.updateFlag2(folder, uids, flag, flagValue, q2);
    }


    /**
     * Routes a uid to the right loader. The request is passed through to the loader and may be
     * cloned or filled in on the way.
     */
    public MailMessage getByUid(final String folder, final Identifier uid, final boolean silent, MailMessage request) throws MessagingException, ObjectIsGoneException {
        Track.me("GetByUid", "offlineSession.getByUid, uid = %s, msgno = %s, %s", uid, request.msgNo, folder);

        trace("6 > 1.1");

        if (shouldSkip(folder)) {
            trace("6 > 1.3");
            return getByUidDirect(folder, uid, request);
        }

        trace("6 > 1.4");

        // A kind-two pair is answered without any load: tracking is copied from the pair value to
        // the uid and a copy of the request with encoded headers is returned.
        PairKey pair = PairKey.parseFromItem(uid);
        if (pair.isKindTwo()) {
            trace("6 > 1.5");
            TrackingOperations.copyTracking(pair.value, uid);
            return AppUtils.copyWithEncodedHeaders(pair, request);
        }

        trace("6 > 1.6");

        // Cached content is used when the cache is allowed, or for system and local folders.
        // Anything else goes straight to the session with the bare pair key. A message in the
        // device's Trash (the outbox) is read as prepareFetch reads it: from the folder on its record.
        if (canUse(folder, request.cacheAllowed) || isSystemFolder(folder) || FolderUtils.isOutboxFolder(folder)) {
            trace("6 > 1.7");
            return loadMessage(request, folder, pair, silent);
        }
        else if (FolderUtils.isLocalFolder(folder)) {
            trace("6 > 1.8");
            return loadMessage(request, folder, pair, silent);
        } else {
            trace("6 > 1.9");
            // Remaining folders read directly from the inner session using only the pair's key as
            // the uid.
            return getByUidDirect(folder, Identifier.of(pair.key), request);
        }
    }
}
