/*
 * Handles swipe-list events for the messages list fragment. It maps list positions to message
 * positions, reads rows from the fragment's loader and runs the chosen rule action. Visible action
 * buttons come from the fragment's ActionList, and the Overflow button opens a popup of the
 * remaining actions, whose clicks are routed back through performAction. Flag and seen toggles are
 * kept in override maps on the fragment, which hold only values that differ from the message's own
 * state. Starting and ending a drag switch the selection mode, enable or disable the retry view
 * and record usage statistics.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.toolbar.PopupMenus;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.RuleAction;
import com.elmelia.UiHelper;
import com.elmelia.UnexpectedException;
import com.elmelia.eventing.EventBus;
import com.elmelia.models.MessageState;
import com.elmelia.statistics.UsageStatistics;
import com.elmelia.swipe.MyLinearLayout;
import com.elmelia.swipe.SwipeListController;

import java.util.List;
import java.util.Map;

import my.android.support.v7.internal.widget.TintCheckBox;

class MessagesSwipeCallbacks extends SwipeListController {
	/**
	 * Owning fragment. It supplies the loader, action list, override maps, selection state,
	 * handler and retry view.
	 */
	final MessagesListFragment fragment;

	MessagesSwipeCallbacks(final MessagesListFragment fragment, EventBus eventBus, MyLinearLayout tappedLayout, ListView listView, BaseAdapter adapter, SwipeFilter swipeFilter, boolean alwaysDisplayCheckbox, boolean lightTheme, int[] markColors, int[] seenColors, int restrictRightDistance) {
		super(eventBus, tappedLayout, listView, adapter, swipeFilter, alwaysDisplayCheckbox, lightTheme, markColors, seenColors, restrictRightDistance);
		this.fragment = fragment;
	}

	/**
	 * Static entry point that the overflow popup callback uses to reach performAction.
	 */
	static void dispatchAction(MessagesSwipeCallbacks callbacks, RuleAction actionId, int position, View view) {
		callbacks.performAction(actionId,position,view);
	}

	private String getUid(int position) {
		// Returns null when the loader has no row here; delete passes that uid on as it is.
		MessageState message = MessagesListFragment.getMessagesLoader(fragment).getMessageAt(position);
		if (message == null) {
			return null;
		}
		return message.uid;
	}

	/**
	 * Returns the stored override for the uid, or def when the map has no entry for it.
	 */
	private boolean getOverride(Map<String, Boolean> map, String uid, boolean def) {
		Boolean overridden = map.get(uid);
		return overridden != null ? overridden : def;
	}

	/**
	 * Without old checkboxes, the action mode simply follows the swipe state. With old checkboxes,
	 * ending a swipe resets the selection and then applies it with true, while starting a swipe
	 * applies it with false.
	 */
	private void applySelection(boolean isSwiping) {
		if (!com.elmelia.utils.AppUtils.isOldCheckboxes()) {
			fragment.setActionModeActive(isSwiping);
		} else {
			if (!isSwiping) {
				MessagesListFragment.resetSelection(fragment);
			}

			if (isSwiping) {
				MessagesListFragment.applySelectionTo(fragment, MessagesListFragment.getSelectionTarget(fragment),false);
			} else {
				MessagesListFragment.applySelectionTo(fragment, MessagesListFragment.getSelectionTarget(fragment),true);
			}
		}
	}

	private void archive(int position) {
		// Each action converts the list position to a message position before it reads the row.
		int pos = MessagesListFragment.toMessagePosition(fragment, position);
		MessageState message = MessagesListFragment.getMessagesLoader(fragment).getMessageAt(pos);
		if (message == null) {
			Track.it("Warning", "null onArchive");
			return;
		}
		UiHelper.addLabelToMessage(fragment.getBus(), message.folder, message.uid);
		refreshIfOpen();
	}

	private void move(int position) {
		int pos = MessagesListFragment.toMessagePosition(fragment, position);
		MessageState message = MessagesListFragment.getMessagesLoader(fragment).getMessageAt(pos);
		if (message == null) {
			Track.it("Warning", "null onMove");
			return;
		}
		// Here refreshIfOpen runs in the operation's completion callback, whereas archive and
		// moveToSpam refresh right after their call.
		UiHelper.runFolderOperation(fragment.getBus(), message.folder, AppUtils.arrayOf(message.uid), new Runnable() {
			public void run() {
				refreshIfOpen();
			}
		}, false);
	}

	private void moveToSpam(int position) {
		int pos = MessagesListFragment.toMessagePosition(fragment, position);
		MessageState message = MessagesListFragment.getMessagesLoader(fragment).getMessageAt(pos);
		if (message == null) {
			Track.it("Warning", "null onMoveToSpam");
			return;
		}
		UiHelper.removeLabel(fragment.getBus(), message.folder, AppUtils.arrayOf(message.uid));
		refreshIfOpen();
	}

	private void delete(int position, View view) {
		String uid = getUid(MessagesListFragment.toMessagePosition(fragment, position));
		Runnable onEnd = new Runnable() {
			public void run() {
				refreshIfOpen();
			}
		};
		// The prompt depends on the fragment's delete-confirm setting, and moving to spam is
		// offered only when spam is enabled.
		boolean shouldPrompt = com.elmelia.utils.AppUtils.shouldPromptForDelete(MessagesListFragment.isDeleteConfirmEnabled(fragment));
		boolean allowMoveToSpam = MessagesListFragment.isSpamEnabled(fragment);
		UiHelper.deleteMessage(fragment.getBus(), uid, view, shouldPrompt, allowMoveToSpam, onEnd);
	}

	private void saneBox(int position, View view) {
		int index = MessagesListFragment.toMessagePosition(fragment, position);
		MessageState messagex = MessagesListFragment.getMessagesLoader(fragment).getMessageAt(index);
		if (messagex == null) {
			Track.it("Warning", "The MSG is NULL in onSaneBoxAction");
			return;
		}
		String[] uids = {messagex.uid};
		String folder = messagex.folder;
		MessagesListFragment.showSaneBoxActions(fragment, view, folder, AppUtils.arrayOf(uids));
	}

	private void performAction(RuleAction actionId, int position, View view) {
		// Overflow taps are not counted. The action picked from the overflow menu comes back
		// through here and is counted then.
		if (actionId != RuleAction.Overflow) {
			UsageStatistics.getInstance().onSwipeAction(actionId);
		}
		if (actionId == RuleAction.Archive) {
			archive(position);
		} else if (actionId == RuleAction.Move) {
			move(position);
		} else if (actionId == RuleAction.MoveToSpam) {
			moveToSpam(position);
		} else if (actionId == RuleAction.Delete) {
			delete(position, view);
		} else if (actionId == RuleAction.SaneBox) {
			saneBox(position, view);
		} else if (actionId == RuleAction.Overflow) {
			showOverflowMenu(position, view);
		} else {
			// Any other action, including None, throws. getAction returns None for an index beyond
			// the visible buttons, so such a click ends here.
			throw new com.elmelia.UnexpectedException(actionId);
		}
	}

	private void showOverflowMenu(final int position, final View anchor) {
		List<ToolbarItem> items = AppUtils.newArrayList();

		// Each overflow action becomes a toolbar item whose id is its RuleAction code. The click
		// handler turns the id back into an action with fromCode.
		for (RuleAction actionId : MessagesListFragment.getActionList(fragment).overflowActions) {
			ToolbarItem item = com.elmelia.utils.AppUtils.newToolbarItem(RuleAction.toCode(actionId), ActionLabels.getActionLabel(actionId));
			items.add(item);
		}

		ToolbarCallback callback = new ToolbarCallback() {
			@Override
			public void onItemClick(int itemId, View v) {
				RuleAction action = RuleAction.fromCode(itemId);
				dispatchAction(MessagesSwipeCallbacks.this, action, position, anchor);
			}

			@Override
			public boolean isOverflowEnabled() {
				return false;
			}
		};
		PopupMenus.createOverflowPopup(anchor, items, callback);
	}

	/**
	 * Stores val only when it differs from def and removes the entry otherwise, so the map holds
	 * only real changes. For example, with flagged false, toggling to true stores true, and
	 * toggling back to false removes the entry.
	 */
	private void putOverride(Map<String, Boolean> map, String uid, boolean def, boolean val) {
		if (def != val) {
			map.put(uid, val);
		} else {
			map.remove(uid);
		}
	}

	@Override
	protected void onSwipeCancelled() {
	}

	@Override
	protected CheckBox createCheckBox(Context context) {
		return new TintCheckBox(context);
	}

	@Override
	protected boolean isFirstCheckedAt(int position) {
		// Ad rows have no message and always report unchecked.
		if (this.fragment.isAdRow(position)) {
			return false;
		}
		int pos = MessagesListFragment.toMessagePosition(fragment, position);
		MessageState message = MessagesListFragment.getMessagesLoader(this.fragment).getMessageAt(pos);
		// A row counts as checked when the fragment's checkedItems holds its uid.
		return this.fragment.checkedItems.contains(message.uid);
	}

	@Override
	protected boolean isSecondSelectedAt(int position) {
		if (this.fragment.isAdRow(position)) {
			return false;
		}
		int pos = MessagesListFragment.toMessagePosition(fragment, position);
		MessageState message = MessagesListFragment.getMessagesLoader(this.fragment).getMessageAt(pos);
		return getOverride(MessagesListFragment.getFlaggedOverrides(this.fragment), message.uid, message.flagged);
	}

	@Override
	protected boolean isThirdSelectedAt(int position) {
		if (this.fragment.isAdRow(position)) {
			return false;
		}
		int pos = MessagesListFragment.toMessagePosition(fragment, position);
		MessageState message = MessagesListFragment.getMessagesLoader(this.fragment).getMessageAt(pos);
		// A row with no uid is treated as seen.
		boolean seen = message.uid == null ? true : message.seen;
		return getOverride(MessagesListFragment.getSeenOverrides(this.fragment), message.uid, seen);
	}

	@Override
	protected void onScrollStarted() {
		// Scrolling applies the selection with true, as ending a swipe does in old-checkbox mode.
		MessagesListFragment.applySelectionTo(this.fragment, MessagesListFragment.getSelectionTarget(this.fragment), true);
	}

	@Override
	protected void onSwipeBegin() {
		MessagesListFragment.applySelectionTo(this.fragment, MessagesListFragment.getSelectionTarget(this.fragment), false);
	}

	@Override
	protected void onActionClicked(int actionNumber, int position, View actionView) {
		ActionList actionList = MessagesListFragment.getActionList(this.fragment);
		// actionNumber indexes the visible buttons, so the Overflow slot opens the popup instead
		// of acting directly.
		RuleAction action = actionList.getAction(actionNumber);
		performAction(action, position, actionView);
	}

	@Override
	protected void onRowOpening(int i) {
		MessagesListFragment.prepareRow(this.fragment, i);
		UsageStatistics.getInstance().onSwipeItem();
	}

	@Override
	protected void onDraggingChanged(boolean active) {
		this.fragment.onCheckboxesVisible();
		final boolean swiping = active;
		// The selection change is posted to the fragment's handler, so it runs after the current
		// drag callback returns.
		MessagesListFragment.getHandler(this.fragment).post(new Runnable() {
			public void run() {
				MessagesSwipeCallbacks.this.applySelection(swiping);
			}
		});
		if (active) {
			MessagesListFragment.getRetryView(this.fragment).setEnabled(false);
		} else {
			MessagesListFragment.getRetryView(this.fragment).setEnabled(true);
		}
		if (active) {
			UsageStatistics.getInstance().onSwipeList();
		}
	}

	@Override
	protected void onRowClosed(int i) {
		MessagesListFragment.releaseRow(this.fragment, i);
	}

	@Override
	protected void updateFirstChecked(int position, boolean first) {
		if (this.fragment.isAdRow(position)) {
			return;
		}
		int pos = MessagesListFragment.toMessagePosition(fragment, position);
		// The selection controller receives the message position, not the list position, before
		// the fragment is told the selection changed.
		this.fragment.selectionController.onItemChecked(null, first, pos);
		fragment.onSelectionChanged();
	}

	@Override
	protected void updateSecondSelected(int position, boolean second) {
		if (this.fragment.isAdRow(position)) {
			return;
		}
		int pos = MessagesListFragment.toMessagePosition(fragment, position);
		MessageState message = MessagesListFragment.getMessagesLoader(this.fragment).getMessageAt(pos);
		// The new flag state is stored as an override against message.flagged.
		putOverride(MessagesListFragment.getFlaggedOverrides(this.fragment), message.uid, message.flagged, second);
	}

	@Override
	protected void updateThirdSelected(int position, boolean third) {
		if (this.fragment.isAdRow(position)) {
			return;
		}
		int pos = MessagesListFragment.toMessagePosition(fragment, position);
		MessageState message = MessagesListFragment.getMessagesLoader(this.fragment).getMessageAt(pos);
		// Compares against message.seen directly, whereas isThirdSelectedAt treats a row with no
		// uid as seen.
		putOverride(MessagesListFragment.getSeenOverrides(this.fragment), message.uid, message.seen, third);
	}
}
