/*
 * Runnable handed to the delete action as its completion callback; running it closes the handler's
 * revealed swipe actions.
 */
package com.elmelia.activity.messageslist;

class CloseActionsAfterDelete implements Runnable {
    final MessagesListSwipeHandler handler;

    CloseActionsAfterDelete(MessagesListSwipeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.closeActions();
    }
}
