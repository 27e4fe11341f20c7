/*
 * Deferred half of MessagesListSwipeHandler.onActionsVisibilityChanged, posted to the fragment's
 * UI handler with the new visibility. Under the new UI it notifies the fragment when actions hide
 * and keeps pull-to-refresh off while they show; otherwise it passes the flag to
 * setActionsVisible.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.common.AppUtils;

class SwipeActionsVisibilityUpdate implements Runnable {
    final MessagesListSwipeHandler handler;
    private final boolean visible;

    SwipeActionsVisibilityUpdate(MessagesListSwipeHandler handler, boolean visible) {
        this.handler = handler;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (AppUtils.isNewUi()) {
            if (!visible) {
                handler.fragment.onActionsHidden();
            }

            if (visible) {
                handler.fragment.pullToRefresh.setEnabled(false);
            } else {
                handler.fragment.pullToRefresh.setEnabled(true);
            }
        } else {
            handler.fragment.setActionsVisible(visible);
        }
    }
}
