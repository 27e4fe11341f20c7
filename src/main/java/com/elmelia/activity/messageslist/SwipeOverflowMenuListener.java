/*
 * Popup listener for the swipe overflow menu, holding the row position and anchor captured when
 * the menu opened. A clicked item id is turned back into a SwipeAction by fromId and run through
 * the handler's performAction via dispatchAction.
 */
package com.elmelia.activity.messageslist;

import android.view.View;

import com.jalnetor.commons.menu.PopupListener;
import com.elmelia.SwipeAction;

class SwipeOverflowMenuListener implements PopupListener {
    final MessagesListSwipeHandler handler;
    private final int position;
    private final View anchor;

    SwipeOverflowMenuListener(MessagesListSwipeHandler handler, int position, View anchor) {
        this.handler = handler;
        this.position = position;
        this.anchor = anchor;
    }

    @Override
    public boolean isCheckable() {
        // Menu items act as plain commands, not toggles.
        return false;
    }

    @Override
    public void onItemClick(int id, View itemView) {
        SwipeAction action = SwipeAction.fromId(id);
        MessagesListSwipeHandler.dispatchAction(handler, action, position, anchor);
    }
}
