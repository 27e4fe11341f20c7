package com.elmelia.activity.messageslist;

/**
 * Passed to the move as its completion callback; it closes the open swipe actions.
 */
class MessagesListFragment$5$1 implements Runnable {
    final MessagesListFragment$5 handler;

    MessagesListFragment$5$1(MessagesListFragment$5 handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.closeActions();
    }
}
