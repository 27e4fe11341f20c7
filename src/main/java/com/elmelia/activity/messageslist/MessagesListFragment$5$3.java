package com.elmelia.activity.messageslist;

import android.view.View;

import com.jalnetor.commons.menu.PopupListener;
import com.elmelia.SwipeAction;

/**
 * Overflow menu listener. It keeps the swiped row's position and anchor, so the picked item goes
 * through the same action path as a slot tap.
 */
class MessagesListFragment$5$3 implements PopupListener {
    final MessagesListFragment$5 handler;
    private final int position;
    private final View anchor;

    MessagesListFragment$5$3(MessagesListFragment$5 handler, int position, View anchor) {
        this.handler = handler;
        this.position = position;
        this.anchor = anchor;
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public void onItemClick(int id, View itemView) {
        // Item ids were built with SwipeAction.toId, so fromId maps them back to the action.
        SwipeAction action = SwipeAction.fromId(id);
        MessagesListFragment$5.dispatchAction(handler, action, position, anchor);
    }
}
