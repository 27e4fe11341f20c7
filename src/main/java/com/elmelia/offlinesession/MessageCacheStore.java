/*
 * Keeps per-account session entries in a string-keyed map, each holding a MessageRecord presenter,
 * a list of SignatureText items and a partial message. Entries arrive through addEntries and are
 * trimmed by creation time once the map exceeds capacity. Event listeners subscribed at
 * construction keep entries in step with outside changes: subject edits, removals, hierarchy
 * refreshes, and additions, updates and clearing of SignatureText items. Every public and
 * listener-driven mutator is synchronized on the store, and trimToCapacity is only called from
 * within one.
 */
package com.elmelia.offlinesession;

import app.collections.KeyValueMap;
import app.events.IntPairEvent;
import attachments.AttachmentListener;
import app.session.SessionState;

import com.jalnetor.commons.utils.ArrayUtils2;
import com.jalnetor.commons.utils.Compare;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.AppConstants;
import com.elmelia.PairKey;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.SignatureText;
import com.elmelia.partial.PartialMessage;
import com.elmelia.poc.MessageRecord;
import com.elmelia.spam.ClassifyTarget;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.sync.HierarchyListener;
import com.elmelia.sync.MessageFlags;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import javax.mail.Flags;

public class MessageCacheStore {
    /**
     * Keyed by the presenter's getKey() string, so adding an entry with an existing key replaces
     * the older one.
     */
    private KeyValueMap<String, SessionState> messageInfos = new KeyValueMap<String, SessionState>();
    private EventBus2 listenerBus = new EventBus2();
    private IntPairEvent eventBus;
    /**
     * Number of entries kept after a trim; the trim only starts once size exceeds capacity.
     */
    private int retainCount;
    private int capacity;

    public MessageCacheStore(int retainCount, int capacity) {
        this.retainCount = retainCount;
        this.capacity = capacity;

        // The bus comes from the dependency locator; listeners are attached to listenerBus.
        eventBus = DependencyLocator.getInstance(IntPairEvent.class);
        registerListeners();
    }

    private void registerListeners() {
        eventBus.subscribe(listenerBus, new StringPairHandler() {
            @Override
            public void onSubjectChanged(String key, String value) {
                setSubject(key, value);
            }
        });
        eventBus.subscribe(listenerBus, new ValueCallback2() {
            @Override
            public void onValue(PairKey value) {
                removeMessage(value);
            }
        });
        eventBus.subscribe(listenerBus, new AttachmentListener() {
            @Override
            public void onRemoved(String key) {
                removeEntry(key);
            }
        });
        eventBus.subscribe(listenerBus, new HierarchyListener() {
            @Override
            public void onHierarchyItems(String account, String folder, List<MessageRecord> messages) {
                updateMessages(messages);
            }
        });
        eventBus.subscribe(listenerBus, new MessageIdsListener() {
            @Override
            public void onIdsChanged(String[] keys) {
                clearMessageInfo(keys);
            }
        });
        eventBus.subscribe(listenerBus, new MessageEventListener() {
            @Override
            public void onModelChanged(MessageDraft message) {
                addMessageInfo(message);
            }
        });
        eventBus.subscribe(listenerBus, new MessageChangeListener() {
            @Override
            public void onModelUpdated(MessageDraft message) {
                updateMessageInfo(message);
            }
        });
    }

    private SignatureText toMessageInfo(MessageDraft message) {
        return SignatureText.fromInfo(message);
    }

    private MessageRecord getMessage(int messageId) {
        // Looks up by the decimal form of the id, so only entries whose key equals that string are
        // found.
        SessionState me = messageInfos.get("" + messageId);
        if (me == null)
            return null;
        return me.presenter;
    }

    private SignatureText findById(List<SignatureText> list, int id) {
        for (SignatureText m : list) {
            if (m.id == id)
                return m;
        }
        return null;
    }

    /**
     * Requires a non-null presenter; the presenter's key is the map key for the entry.
     */
    private String keyOf(SessionState e) {
        return e.presenter.getKey();
    }

    synchronized private void setSubject(String key, String value) {
        SessionState me = messageInfos.get(key);
        if (me == null)
            return;

        me.presenter.subject = value;
    }

    synchronized private void removeEntry(String key) {
        messageInfos.remove(key);
    }

    // Once the store grows past its capacity, only the newest entries are retained.
    private void trimToCapacity() {
        if (messageInfos.size() <= capacity)
            return;

        // Sorted by createdAt through Compare.compareLongs; the first removeCount entries in that
        // order are dropped.
        ArrayList<SessionState> entries = new ArrayList<SessionState>(messageInfos.values());
        Collections.sort(entries, new Comparator<SessionState>() {
            @Override
            public int compare(SessionState e1, SessionState e2) {
                return Compare.compareLongs(e1.createdAt, e2.createdAt);
            }
        });

        // Example: with capacity 150 and retainCount 100, adding a 151st entry removes 51 entries
        // and leaves 100.
        int removeCount = entries.size() - retainCount;
        for (int i = 0; i < removeCount; i++) {
            SessionState e = entries.get(i);
            messageInfos.remove(keyOf(e));
        }
    }

    synchronized public void addEntries(List<SessionState> entries) {
        for (SessionState e : entries) {
            String key = keyOf(e);
            messageInfos.put(key, e);
        }
        trimToCapacity();
    }

    synchronized public SessionState getEntry(PairKey key) {
        return messageInfos.get(key.key);
    }

    protected synchronized void addMessageInfo(MessageDraft fields) {
        // Items are added only to entries already in the store; drafts for unknown keys are
        // ignored.
        SessionState me = messageInfos.get(fields.messageKey);
        if (me == null)
            return;

        SignatureText message = toMessageInfo(fields);
        me.accounts.add(message);
    }

    protected synchronized void clearMessageInfo(String... ids) {
        // The shared empty array clears the lists of every entry.
        if (ids == AppConstants.emptyStrings) {
            for (SessionState me : messageInfos.values()) {
                me.accounts = new ArrayList<SignatureText>();
            }
            return;
        }

        // Item ids are compared as decimal strings: ids {"7"} removes every item whose id is 7
        // from every entry.
        HashSet<String> set = new HashSet<String>(AppUtils.listOf(ids));
        for (SessionState me : messageInfos.values()) {
            ArrayList<SignatureText> remove = new ArrayList<SignatureText>();
            for (SignatureText i : me.accounts) {
                if (set.contains("" + i.id))
                    remove.add(i);
            }
            // Matches are gathered first and removed afterwards so the list is not modified while
            // it is being iterated.
            me.accounts.removeAll(remove);
        }
    }

    protected synchronized void updateMessageInfo(MessageDraft fields) {
        SessionState me = messageInfos.get(fields.messageKey);
        if (me == null)
            return;

        // Only an existing item with the same id is replaced; unknown ids add nothing.
        SignatureText found = findById(me.accounts, fields.id);
        if (found == null)
            return;

        SignatureText newMessage = toMessageInfo(fields);
        ArrayUtils2.replace(me.accounts, found, newMessage);
    }

    protected synchronized void updateMessages(List<MessageRecord> messages) {
        for (MessageRecord message : messages) {
            // Records are matched by id and their state is copied onto the cached presenter.
            MessageRecord me = getMessage(message.id);
            if (me == null)
                continue;

            MessageFlags.copyState(me, message);
        }
    }

    protected synchronized void removeMessage(PairKey folderMessageId) {
        messageInfos.remove(folderMessageId.key);
    }

    synchronized public void updatePartial(PairKey key, PartialMessage message) {
        setPartial(key.key, message);
    }

    synchronized public void setPartial(String key, PartialMessage message) {
        SessionState m = messageInfos.get(key);
        if (m == null)
            return;
        // Stores the partial message on an existing entry; missing keys are ignored.
        m.loginPresenter = message;
    }

    synchronized public void updateFlag(String key, Flags.Flag flag, boolean value) {
        SessionState m = messageInfos.get(key);
        if (m == null)
            return;
        MessageFlags.setStateFlag(m.presenter, flag, value);
    }

    synchronized public void updateSpam(String key, ClassifyTarget target, SpamVerdict verdict) {
        SessionState m = messageInfos.get(key);
        if (m == null)
            return;
        SpamClassifier.setResult(m.presenter, target, verdict);
    }
}
