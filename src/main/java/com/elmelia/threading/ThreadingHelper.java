/*
 * Assigns messages to conversation threads. assignThread builds the message's id list through
 * ThreadInfo and searches the Threading table for any of those ids under the account email. It
 * reuses the first thread found or takes a new id from ThreadIdGenerator, then stores all the ids
 * under that thread so later replies can find it. Other helpers copy threading headers from a
 * javax.mail Message or onto a draft, and save a single message id.
 */
package com.elmelia.threading;

import batch.ActionListener;
import batch.Retry;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.models.MessageDraft;
import com.elmelia.poc.MessageRecord;
import com.elmelia.utils.AppUtils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.mail.Message;
import javax.mail.MessagingException;

public class ThreadingHelper {

    public static void saveThread(String email, int threadId, String messageId) {
        ThreadDao threadDao = getThreadDao();
        Collection<String> ids = AndroidUtils.listOf(messageId);
        threadDao.saveThreadIds(email, threadId, ids);
    }

    public static int nextThreadId() {
        // Ids stay unique only as long as DependencyLocator resolves this to the same generator
        // instance on each call.
        ThreadIdGenerator generator = DependencyLocator.resolve(ThreadIdGenerator.class);
        return generator.next();
    }

    /**
     * message.threadInfo must be non-null; its three headers become the draft's original* fields.
     */
    public static void copyThreadInfo(MessageRecord message, MessageDraft forward) throws MessagingException {
        ThreadInfo t = message.threadInfo;
        forward.originalMessageId = t.messageId;
        forward.originalInReplyTo = t.inReplyTo;
        forward.originalReferences = t.references;
    }

    public static void fillThreadInfo(Message message, ThreadInfo threadInfo) throws MessagingException {
        threadInfo.messageId = AppUtils.getMessageId(message);
        threadInfo.inReplyTo = AppUtils.getInReplyTo(message);
        threadInfo.references = AppUtils.getReferences(message);
    }

    private static void logMessageIds(Collection<String> ids) {
        logThreading("messageIds:");
        for (String id : ids) {
            logThreading("  %s", id);
        }
    }

    private static int findThreadId(final String email, final ThreadDao threadDao, List<String> all) {
        // Tries the first five ids alone, the In-Reply-To ids and sender when present, as a small
        // query. Only on a miss does it search the whole list, which checks those five again.
        List<String> fast = AppUtils.takeFirst(all, 5);
        int threadId = findThreadIdIn(email, threadDao, fast);
        if (threadId != -1) {
            return threadId;
        }
        return findThreadIdIn(email, threadDao, all);
    }

    private static int findThreadIdIn(final String email, final ThreadDao threadDao, final List<String> ids) {
        // A one-element array lets the anonymous listener hand its result back out.
        final int[] result = new int[] { -1 };
        try {
            // Queries the ids in chunks of 500, e.g. 1200 ids give chunks of 500, 500 and 200. The
            // first chunk with a match throws CancellationException to stop the loop.
            Retry.forEachChunk(ids, 500, new ActionListener<List<String>>() {
                @Override
                public void invoke(List<String> item) {
                    List<Integer> threads = threadDao.getThreadIds(email, item);
                    if (AndroidUtils.isNotEmptyList(threads)) {
                        // Only the first thread id returned is kept, even when the ids span
                        // several threads.
                        result[0] = AndroidUtils.firstOrNull(threads);
                        throw new CancellationException();
                    }
                }
            });
        } catch (CancellationException e) {
        }
        return result[0];
    }

    private static ThreadDao getThreadDao() {
        return DependencyLocator.resolve(ThreadDao.class);
    }

    public static boolean assignThread(String email, MessageRecord message) {
        logThreading("--- %s", message.subject);

        boolean isNewThread = assignThreadInternal(email, message.threadInfo, message.sender);
        // saved is set whether the thread was found or newly created.
        message.threadInfo.saved = true;
        logThreading("threadId = %s", message.threadInfo.threadId);
        return isNewThread;
    }

    private static boolean assignThreadInternal(String email, ThreadInfo threadInfo, String sender) {
        boolean isNewThread = false;
        ThreadDao threadDao = getThreadDao();

        List<String> messageIds = threadInfo.buildThreadIds(sender);
        logMessageIds(messageIds);

        int threadId = findThreadId(email, threadDao, messageIds);
        // -1 after both searches means no stored id matched, so a fresh thread id is taken.
        if (threadId == -1) {
            threadId = nextThreadId();
            isNewThread = true;
        }

        // Saves every id, sender included, under this thread so later messages that share any of
        // them join it.
        threadDao.saveThreadIds(email, threadId, messageIds);
        threadInfo.threadId = threadId;
        return isNewThread;
    }

    private static void logThreading(String format, Object... args) {
        Track.me("Threading", format, args);
    }

}
