/*
 * Holds one message's threading headers (Message-ID, In-Reply-To, References) and its assigned
 * thread id, where -1 means not yet assigned. buildThreadIds merges these with the sender into one
 * ordered list of unique, non-empty lookup keys. The Intent methods copy the four stored fields to
 * and from extras.
 */
package com.elmelia.threading;

import android.content.Intent;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.utils.AppUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ThreadInfo {
    public int threadId;
    public String messageId;
    public String inReplyTo;
    public String references;
    public boolean headersWereRead;

    // runtime properties
    public int threadCount;
    public boolean saved;

    public ThreadInfo() {
        threadId = -1;
    }

    /**
     * List a keeps first-seen order and set b makes the duplicate check fast; empty ids are
     * skipped.
     */
    private void addUnique(List<String> a, Set<String> b, String id) {
        if (AndroidUtils.isEmptyString(id))
            return;
        if (b.contains(id))
            return;
        a.add(id);
        b.add(id);
    }

    private void addAllUnique(List<String> a, Set<String> b, List<String> c) {
        for (String id : c) {
            addUnique(a, b, id);
        }
    }

    private List<String> getInReplyToIds() {
        if (inReplyTo == null) {
            return Collections.emptyList();
        }
        return splitIds(inReplyTo);
    }

    private List<String> getReferenceIds() {
        if (references == null) {
            return Collections.emptyList();
        }
        return splitIds(references);
    }

    /**
     * Splits on runs of whitespace. Leading whitespace yields an empty first token, which
     * addUnique drops: " <a> <b>" gives ["", "<a>", "<b>"].
     */
    private List<String> splitIds(String inReplyTo) {
        return AppUtils.listOf(inReplyTo.split("\\s+"));
    }

    /**
     * The order is In-Reply-To ids, then sender, then messageId, then References ids. Example:
     * inReplyTo "<a>", sender "x", messageId "<m>" and references "<r> <a>" give [<a>, x, <m>,
     * <r>].
     */
    public List<String> buildThreadIds(String sender) {
        List<String> threadIds = AndroidUtils.newArrayList();

        Set<String> threadIdsHashSet = AndroidUtils.newHashSet();
        List<String> myReferences = getReferenceIds();

        addAllUnique(threadIds, threadIdsHashSet, getInReplyToIds());
        addUnique(threadIds, threadIdsHashSet, sender);
        addUnique(threadIds, threadIdsHashSet, messageId);
        addAllUnique(threadIds, threadIdsHashSet, myReferences);
        return threadIds;
    }

    // ==========================================================================
    // Intent Serializers
    // ==========================================================================
    public void readFromIntent(Intent intent) {
        // A missing ThreadId extra reads as -1, the same unassigned value the constructor sets.
        threadId = intent.getIntExtra("ThreadId", -1);
        messageId = intent.getStringExtra("MessageId");
        inReplyTo = intent.getStringExtra("InReplyTo");
        references = intent.getStringExtra("References");
    }

    /**
     * Only these four fields travel. On the reading side headersWereRead, threadCount and saved
     * keep whatever values they already had.
     */
    public void writeToIntent(Intent intent) {
        intent.putExtra("ThreadId", threadId);
        intent.putExtra("MessageId", messageId);
        intent.putExtra("InReplyTo", inReplyTo);
        intent.putExtra("References", references);
    }
}
