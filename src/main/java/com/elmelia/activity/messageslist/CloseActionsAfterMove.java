/*
 * Runnable passed as the move action's completion callback; running it closes the handler's open
 * swipe actions.
 */
package com.elmelia.activity.messageslist;

class CloseActionsAfterMove implements Runnable {
    final MessagesListSwipeHandler handler;

    CloseActionsAfterMove(MessagesListSwipeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.closeActions();
    }
}
