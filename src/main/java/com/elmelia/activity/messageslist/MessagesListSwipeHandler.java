/*
 * Connects the generic swipe controller to the messages list fragment. Swipe gestures, action-slot
 * taps and overflow-menu picks all lead to a call on the fragment or MessageActions for the row's
 * message, and slot taps and overflow picks go through performAction, which maps a SwipeAction to
 * an archive, move, spam, delete, SaneBox or overflow call. Where a list position reaches the
 * loader, fragment.getActualIndex converts it first. Flag and seen toggles are not written to the
 * message; they are kept as per-uid overrides in the fragment's unflaggedChanges and unseenChanges
 * maps, which the getters consult before the row's own value. Changes in action visibility are
 * forwarded to the fragment, partly through its UI handler.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.support.v7.internal.widget.TintCheckBox;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.menu.PopupItem;
import com.jalnetor.commons.menu.PopupListener;
import com.jalnetor.commons.menu.PopupMenus;
import com.jalnetor.commons.utils.Utils;
import com.elmelia.MessageActions;
import com.elmelia.SwipeAction;
import com.elmelia.UnexpectedException;
import com.elmelia.analytics.SwipeAnalytics;
import com.elmelia.common.AppUtils;
import com.elmelia.models.MessageRow;
import com.elmelia.swipe.MyLinearLayout;
import com.elmelia.swipe.SwipeController;

import java.util.List;
import java.util.Map;

class MessagesListSwipeHandler extends SwipeController {
    /**
     * Owning fragment; message data, selection state, override maps and UI pieces are all read
     * from it.
     */
    final MessagesListFragment fragment;

    MessagesListSwipeHandler(MessagesListFragment fragment, MyLinearLayout container, ListView listView,
            BaseAdapter adapter, boolean leftSwipeEnabled, boolean rightSwipeEnabled, int[] leftSlots,
            int[] rightSlots, int slotWidth) {
        super(container, listView, adapter, leftSwipeEnabled, rightSwipeEnabled, leftSlots, rightSlots, slotWidth);
        this.fragment = fragment;
    }

    @Override
    protected void onSwipeFirst(int position) {
        // A first-stage swipe moves the row's message to spam and is the only path here that calls
        // trackSwipe.
        fragment.onMoveToSpam(position);
        SwipeAnalytics.get().trackSwipe();
    }

    @Override
    protected void onSwipeSecond(int position) {
        // A second-stage swipe archives through the fragment rather than through archiveMessage
        // below, so no closeActions call is made here.
        fragment.onArchive(position);
    }

    @Override
    protected void onActionClicked(int slot, int position, View anchor) {
        // The tapped slot index is mapped to the action configured for it, then handled like any
        // other action.
        SwipeAction action = fragment.swipeActions.getAction(slot);
        performAction(action, position, anchor);
    }

    // Lets the overflow menu listener run the chosen action.
    static void dispatchAction(MessagesListSwipeHandler handler, SwipeAction action, int position, View anchor) {
        handler.performAction(action, position, anchor);
    }

    private void performAction(SwipeAction action, int _position, View anchor) {
        // The overflow button itself is not tracked; the action picked from its menu comes back
        // through dispatchAction and is tracked then.
        if (action != SwipeAction.Overflow) {
            SwipeAnalytics.get().trackAction(action);
        }

        if (action == SwipeAction.Archive) {
            archiveMessage(_position);
        } else if (action == SwipeAction.Move) {
            moveMessage(_position);
        } else if (action == SwipeAction.MoveToSpam) {
            moveToSpam(_position);
        } else if (action == SwipeAction.Delete) {
            deleteMessage(_position, anchor);
        } else if (action == SwipeAction.SaneBox) {
            saneBoxAction(_position, anchor);
        } else if (action == SwipeAction.Overflow) {
            showOverflowMenu(_position, anchor);
        } else {
            // Any action without a branch here fails loudly instead of being ignored.
            throw new UnexpectedException(action);
        }
    }

    private void moveMessage(int _position) {
        int i = fragment.getActualIndex(_position);
        MessageRow m = fragment.messagesLoader.get(i);
        // A row the loader cannot supply is only logged, and the actions stay open.
        if (m == null) {
            Track.it("Warning", "null onMove");
        } else {
            // Unlike moveToSpam and archiveMessage, the actions are closed only when
            // MessageActions.move runs this callback, not immediately.
            Runnable onDone = new CloseActionsAfterMove(this);
            MessageActions.move(fragment.getHost(), m.email, Utils.array(m.uid), onDone, false);
        }
    }

    private void moveToSpam(int _position) {
        int i = fragment.getActualIndex(_position);
        MessageRow m = fragment.messagesLoader.get(i);
        if (m == null) {
            Track.it("Warning", "null onMoveToSpam");
        } else {
            MessageActions.moveToSpam(fragment.getHost(), m.email, Utils.array(m.uid));
            // Here the actions close right after the spam request is issued.
            closeActions();
        }
    }

    private void deleteMessage(int _position, View anchor) {
        // getMessageUid takes a loader index, so the position is converted first; it yields null
        // when the loader has no row there.
        String uid = getMessageUid(fragment.getActualIndex(_position));
        Runnable onDone = new CloseActionsAfterDelete(this);
        // Whether the delete asks for options is decided from the fragment's delete settings;
        // closing the actions is left to the onDone callback.
        boolean promptForDeleteOptions = AppUtils.shouldPromptForDeleteOptions(fragment.deleteSettings);
        boolean showToast = fragment.showDeleteToast;
        MessageActions.delete(fragment.getHost(), uid, anchor, promptForDeleteOptions, showToast, onDone);
    }

    private void showOverflowMenu(final int _position, View anchor) {
        List<PopupItem> items = Utils.newList();
        // One popup item per configured overflow action; SwipeAction.toId gives the item id that
        // SwipeOverflowMenuListener turns back into an action.
        for (SwipeAction action : fragment.swipeActions.overflowActions) {
            int id = SwipeAction.toId(action);
            String title = ActionTitles.getTitle(action);
            items.add(AppUtils.createPopupItem(id, title));
        }

        // The listener keeps this position and anchor, so the chosen item acts on the row the menu
        // was opened from.
        PopupListener listener = new SwipeOverflowMenuListener(this, _position, anchor);
        PopupMenus.show(anchor, items, listener);
    }

    private void saneBoxAction(int _position, View anchor) {
        int i = fragment.getActualIndex(_position);
        MessageRow m = fragment.messagesLoader.get(i);
        if (m == null) {
            Track.it("Warning", "The MSG is NULL in onSaneBoxAction");
        } else {
            String uid = m.uid;
            String email = m.email;
            // SaneBox handling is delegated to the fragment with a one-element uid array;
            // closeActions is not called here.
            fragment.onSaneBoxAction(anchor, email, Utils.array(uid));
        }
    }

    private void archiveMessage(int _position) {
        int i = fragment.getActualIndex(_position);
        MessageRow m = fragment.messagesLoader.get(i);
        if (m == null) {
            Track.it("Warning", "null onArchive");
        } else {
            MessageActions.archive(fragment.getHost(), m.email, m.uid);
            closeActions();
        }
    }

    @Override
    protected boolean isFlagged(int _position) {
        // Non-message rows report unflagged here and, below, unseen and unchecked; the matching
        // setters ignore them.
        if (fragment.isNonMessageRow(_position)) {
            return false;
        }

        int i = fragment.getActualIndex(_position);
        MessageRow m = fragment.messagesLoader.get(i);
        // A pending override for this uid wins over the row's stored flag.
        return isSetFor(fragment.unflaggedChanges, m.uid, m.flagged);
    }

    @Override
    protected boolean isSeen(int _position) {
        if (fragment.isNonMessageRow(_position)) {
            return false;
        }

        int i = fragment.getActualIndex(_position);
        MessageRow m = fragment.messagesLoader.get(i);
        // a message without uid counts as seen
        boolean isSeen = m.uid == null ? true : m.seen;
        // Example: a row with seen false and an override of true reports seen.
        return isSetFor(fragment.unseenChanges, m.uid, isSeen);
    }

    @Override
    protected void setFlagged(int _position, boolean state) {
        if (fragment.isNonMessageRow(_position)) {
            return;
        }

        int i = fragment.getActualIndex(_position);
        MessageRow m = fragment.messagesLoader.get(i);
        // Stores the requested state relative to the row's current flag, leaving m.flagged itself
        // unchanged.
        storeFlag(fragment.unflaggedChanges, m.uid, m.flagged, state);
    }

    @Override
    protected void setSeen(int _position, boolean state) {
        if (fragment.isNonMessageRow(_position)) {
            return;
        }

        int i = fragment.getActualIndex(_position);
        MessageRow m = fragment.messagesLoader.get(i);
        storeFlag(fragment.unseenChanges, m.uid, m.seen, state);
    }

    @Override
    protected boolean isChecked(int _position) {
        if (fragment.isNonMessageRow(_position)) {
            return false;
        }

        int i = fragment.getActualIndex(_position);
        MessageRow m = fragment.messagesLoader.get(i);
        // Checked state comes from the fragment's selection, keyed by uid.
        return fragment.selection.isSelected(m.uid);
    }

    @Override
    protected void setChecked(int _position, boolean state) {
        if (fragment.isNonMessageRow(_position)) {
            return;
        }

        int i = fragment.getActualIndex(_position);
        // The selection controller is addressed by loader index; the fragment is then told so it
        // can react to the new selection.
        fragment.selectionController.setChecked(null, state, i);
        fragment.onSelectionChanged();
    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void onActionsVisibilityChanged(final boolean state) {
        // Open popups are dismissed whenever the actions appear or disappear.
        fragment.dismissPopups();

        // The fragment-side update is posted to the UI handler and runs after this callback
        // returns, while the header toggle below happens at once.
        fragment.uiHandler.post(new SwipeActionsVisibilityUpdate(this, state));

        if (state) {
            // The header is disabled exactly while the actions are visible.
            fragment.fragmentContext.header.setEnabled(false);
        } else {
            fragment.fragmentContext.header.setEnabled(true);
        }

        if (state) {
            SwipeAnalytics.get().trackActionsShown();
        }
    }

    private String getMessageUid(int _position) {
        MessageRow m = fragment.messagesLoader.get(_position);
        return m == null ? null : m.uid;
    }

    private boolean isSetFor(Map<String, Boolean> changes, String uid, boolean _isFlagged) {
        // Returns the stored override when one exists, else the row's own value; e.g. an override
        // of false for a flagged message yields false.
        Boolean flag = changes.get(uid);
        return flag != null ? flag : _isFlagged;
    }

    // keeps only the states that differ from the message's own state
    private void storeFlag(Map<String, Boolean> changes, String uid, boolean _isFlagged, boolean isFlagged) {
        // Example: a flagged message set to false stores false; setting it back to true removes
        // the entry, since it matches the message again.
        boolean isChanged = _isFlagged != isFlagged;
        if (isChanged) {
            changes.put(uid, isFlagged);
        } else {
            changes.remove(uid);
        }
    }

    @Override
    protected void onSwipeStarted() {
        // Pull-to-refresh stays off for the length of a swipe and is re-enabled in
        // onSwipeFinished.
        fragment.pullToRefresh.setEnabled(false);
    }

    @Override
    protected void onSwipeFinished() {
        fragment.pullToRefresh.setEnabled(true);
    }

    @Override
    protected CheckBox createCheckBox(Context context) {
        // Row check boxes use the tinted support-library check box.
        return new TintCheckBox(context);
    }

}
