/*
 * Gives one account's folder a view onto DraftMessageRepository, keyed by accountId and
 * folderType. Each change (add, update, delete, move) calls the repository, tells the matching
 * listener from the IntPairEvent bus, and then fires fireFolderContentChanged for the folder type.
 * Single-message lookups run under FolderCounter.lock and pass their result through
 * prepareMessage, which fills key, uid and isLocal. The filter and sort rules are found by the
 * folder's local key, and the search text from setSearchQuery narrows findById, getMatchingKeys
 * and count.
 */
package com.elmelia.models;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.PairKey;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.RowTracking;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.database.QueryBuilder;
import com.elmelia.filter.MailFilter;
import com.elmelia.filter.SortMode;
import com.elmelia.utils.AppUtils;
import app.events.IntPairEvent;

import java.util.List;

public class MessageFolder {

    /**
     * Both dependencies are resolved when the folder is constructed, so DependencyLocator must be
     * ready before any MessageFolder is created.
     */
    private DraftMessageRepository messageRepository = DependencyLocator.getInstance3(DraftMessageRepository.class);
    private IntPairEvent eventBus = DependencyLocator.getInstance3(IntPairEvent.class);
    /**
     * Cached by getLocalKey on first use.
     */
    private String localKey;
    /**
     * Stays null until setSearchQuery is called; it is passed on to the repository queries as is.
     */
    private String searchQuery;
    public FolderType folderType;
    public int folderId;
    public int accountId;

    protected MessageFolder() {
    }

    private void notifyChanged() {
        fireFolderContentChanged(folderType);
    }

    /**
     * Static so callers without a folder instance can invalidate views for a type; it reaches the
     * ResultListener through AppUtils.getInstance.
     */
    public static void fireFolderContentChanged(FolderType folderType) {
        Track.location("fireContentChanged", "Fire");
        Track.me("MessagesInvalidate", "onFolderContentChanged. %s", folderType);
        AppUtils.getInstance(ResultListener.class).onFolderContentChanged(folderType);
    }

    private MailFilter getFilter() {
        // The first argument is passed as null; the rule is looked up only by this folder's local
        // key.
        return AppUtils.findFilterRule(null, getLocalKey());
    }

    private SortMode getSort() {
        return AppUtils.getFilter(null, getLocalKey());
    }

    /**
     * Mutates and returns the same draft; a null draft passes straight through.
     */
    private MessageDraft prepareMessage(MessageDraft message) {
        if (message == null)
            return null;

        // The key becomes the decimal text of the id, so id 42 gives key "42".
        String kKey = message.key = "" + message.id;
        message.key = new String(kKey);
        // The local session reads the key under uid.
        message.uid = message.key;

        // Drafts in any folder other than Sent are marked local.
        if (folderType != FolderType.Sent)
            message.isLocal = true;

        if (folderType == FolderType.Sent) {
            // register row tracking under the message key
            String mtKey = PairKey.joinWithInt("2", message.id);
            TrackingOperations.registerTracking(message.key, new RowTracking(mtKey, message.getSortOrder(), message.isLocal, message.trackingState, message.trackingData));
        }

        return message;
    }

    public void deleteMessage(MessageDraft message) {
        messageRepository.markAttachmentsDeleted(message);

        eventBus.getListener(MessageListener.class).onMessageChanged(this, message);

        notifyChanged();
    }

    public void addMessage(MessageDraft message) {

        messageRepository.addDraftToFolder(accountId, message);

        eventBus.getListener(DraftListener.class).onDraftAdded(this, message);

        notifyChanged();
    }

    public void updateMessage(MessageDraft message) {

        messageRepository.addIfAbsentToFolder(message, accountId);

        notifyChanged();
    }

    public void updateMessages(List<Integer> mList) {

        messageRepository.removeMessagesFromFolder(mList, accountId);

        notifyChanged();

    }

    /**
     * Listeners see the ids before the repository deletes them.
     */
    public void deleteMessages(StringListListener listener, String... idList) {

        eventBus.getListener(LabelsListener.class).onLabelsChanged(this, idList);

        try {
            messageRepository.deleteMessages(accountId, idList, listener);
        } catch (Exception ex) {
            // A repository failure is recorded and swallowed, so notifyChanged still runs and
            // callers get no exception.
            Track.it(ex);
        }

        notifyChanged();
    }

    /**
     * Same as deleteMessages with no completion listener.
     */
    public void setLabels(String... idList) {
        deleteMessages(null, idList);
    }

    public MessageDraft findByUid(String uid) {

        if (uid == null) {
            return null;
        }

        // Loading and preparing the draft under FolderCounter.lock keeps the tracking registration
        // in prepareMessage from interleaving with tracking updates made under the same lock.
        synchronized (FolderCounter.lock) {
            return prepareMessage(messageRepository.getFolderDraft(accountId, uid));
        }
    }

    public List<Integer> findUidsByKey(String uid) {
        return messageRepository.getDraftsPendingSync(uid);
    }

    public MessageDraft findByKey(String id) {
        return messageRepository.findDraftById(id);
    }

    public List<Integer> findUids(QueryBuilder query) {
        return messageRepository.queryMessageIds(accountId, query);
    }

    public MessageDraft findById(int id) {
        synchronized (FolderCounter.lock) {
            // Uses this folder's current filter, sort and search query, so the result depends on
            // setSearchQuery having been called first.
            return prepareMessage(messageRepository.findFirstDraft(accountId, id, getFilter(), getSort(), searchQuery));
        }
    }

    public MessageDraft findByMessageId(String messageId) {

        if (messageId == null) {
            return null;
        }

        synchronized (FolderCounter.lock) {
            return prepareMessage(messageRepository.getFolderDraft(accountId, messageId));
        }
    }

    public List<Integer> getAllUids() {

        return messageRepository.getFolderMessageIds(accountId);
    }

    public List<String> getMatchingKeys(MailFilter mailFilter) {
        return messageRepository.searchMessageIds(accountId, mailFilter, searchQuery);
    }

    public List<Integer> getUnseenUids() {
        return messageRepository.getPendingUploadMessageIds(accountId);
    }

    public int countMatching(String uid) {
        return messageRepository.countMessagesByEmail(accountId, uid);
    }

    public int count() {
        MailFilter filterRule = getFilter();
        // The count uses the filter and search query but not the sort, which cannot change a
        // count.
        return messageRepository.countMessagesForAccount(accountId, filterRule, searchQuery);
    }

    public String getLocalKey() {
        // The key is computed once; changing accountId afterwards does not change it. For
        // accountId 7 the key is "local:7".
        if (localKey == null) {
            localKey = String.format("local:%s", accountId);
        }

        return localKey;
    }

    public FolderType getType() {
        return folderType;
    }

    public void moveMessage(MessageDraft message, MessageFolder target) {
        // The move listener is told before the repository moves the draft.
        eventBus.getListener(MessageMoveListener.class).onMoved(this, target, message);

        messageRepository.moveDraftToFolder(message, accountId, target.accountId);
        notifyChanged();
        // Both the source and the target folder types are invalidated, so views of either folder
        // refresh.
        fireFolderContentChanged(target.folderType);
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void removeMessage(MessageDraft message) {
        messageRepository.syncDraftAttachments(message);

        eventBus.getListener(MessageListener.class).onMessageChanged(this, message);

        notifyChanged();
    }

    public void add(MessageDraft message) {
        addMessage(message);
    }

    public void deleteById(String id) {
        deleteMessages(null, id);
    }

    public void deleteByIds(String... ids) {
        deleteMessages(null, ids);
    }

    public MessageDraft getFolderByStringId(String id) {
        return findByKey(id);
    }

    /**
     * A local folder is addressed by its local key.
     */
    public String getPath() {
        return getLocalKey();
    }

    public MessageDraft find(String key) {
        return findByKey(key);
    }

    /**
     * Adds the message to this folder.
     */
    public void save(MessageDraft message) {
        addMessage(message);
    }
}
