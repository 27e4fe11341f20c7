/*
 * Hands out thread ids counting up from one above the larger of the highest thread id in ThreadDao
 * and the one from the message repository. next is synchronized, so concurrent callers of one
 * instance never get the same id.
 */
package com.elmelia.threading;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.poc.OfflineMailboxMessageRepository;

public class ThreadIdGenerator {
    private int nextId;

    public ThreadIdGenerator() {
        nextId = computeStartId() + 1;
    }

    private int computeStartId() {
        ThreadDao dao = DependencyLocator.resolve(ThreadDao.class);
        OfflineMailboxMessageRepository messageRepository = DependencyLocator.resolve(OfflineMailboxMessageRepository.class);
        return Math.max(dao.getMaxThreadId(), messageRepository.findMaxThreadId());
    }

    public synchronized int next() {
        return nextId++;
    }
}
