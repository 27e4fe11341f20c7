package com.elmelia.activity.messageslist;

/**
 * Passed to the delete as its completion callback; it closes the open swipe actions.
 */
class MessagesListFragment$5$2 implements Runnable {
    final MessagesListFragment$5 handler;

    MessagesListFragment$5$2(MessagesListFragment$5 handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.closeActions();
    }
}
