/*
 * Keeps the set of checked messages in step with a list whose row positions can shift. Checkbox
 * clicks add or remove a position and UID pair. A menu clear empties both and asks for a redraw,
 * while a snapshot change drops only the cached positions. When a message-number request is built,
 * the checked UIDs are added to it; the response then rebuilds positions from the returned message
 * numbers, keeping only checked UIDs that came back. Checked UIDs survive activity recreation
 * through the saved-instance Bundle.
 */
package com.elmelia.activity.messageslist;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.elmelia.ActivityEventBus;
import com.elmelia.OnNotifyDataSetChanged;
import com.elmelia.Packet;
import com.elmelia.eventing.EventBusCookies;
import com.elmelia.utils.UidUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class CheckedItemsController {

	private CheckedItems _checkedItems;
	private ActivityEventBus _bus;
	/**
	 * Holds the bus subscriptions made in bindToBus.
	 */
	private EventBusCookies _cookies = new EventBusCookies();
	private IMessagesList _messages;
	private MessagesListSnapshot _snapshot;

	public CheckedItemsController(CheckedItems checkedItems, ActivityEventBus bus, IMessagesList messages,
			MessagesListSnapshot snapshot) {
		_checkedItems = checkedItems;
		_bus = bus;
		_messages = messages;
		_snapshot = snapshot;

		// Subscribing here makes the handlers live as soon as the controller is constructed.
		bindToBus();
	}

	private void bindToBus() {
		_cookies.add(_bus, new OnMenuClearCheckBoxes() {
			@Override
			public void onClear() {
				CheckedItemsController.this.onMenuClearCheckBoxes();
			}
		});

		_cookies.add(_bus, new OnSnapshotChanged() {
			@Override
			public void onChanged() {
				CheckedItemsController.this.onSnapshotChanged();
			}
		});

		// Both halves of one exchange: checked UIDs go into the outgoing request, and the reply is
		// used to recompute their positions.
		_cookies.add(_bus, new OnGetMsgNumbersByUids() {
			@Override
			public void contributeUidsToRequest(HashSet<String> uids) {
				CheckedItemsController.this.onContributeUids(uids);
			}

			@Override
			public void onResponse(Packet response) {
				CheckedItemsController.this.onGetUidsByMsgnoResponse(response);
			}
		});

	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Only UIDs are restored; positions stay empty until a message-number response
			// rebuilds them.
			_checkedItems.addUids(savedInstanceState.getStringArrayList("CheckedUids"));
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		// Copied into an ArrayList because the Bundle stores string lists, not sets.
		outState.putStringArrayList("CheckedUids", new ArrayList<String>(_checkedItems.getUids()));
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
		// A null UID means the row has no loaded message with a UID yet.
		String[] uids = _messages.getUids(new Integer[] { position });

		if (uids[0] == null) {
			// happens when during refresh in progress user clicks check-box.
			cancelCheckboxClick(buttonView);
		} else {
			if (isChecked) {
				_checkedItems.add(position, uids[0]);
			} else {
				_checkedItems.remove(position, uids[0]);
			}
		}
	}

	public void onMenuClearCheckBoxes() {
		_checkedItems.clearPositions();
		_checkedItems.clearUids();

		// Subscribers redraw the rows so no checkbox stays visibly checked.
		_bus.fire(OnNotifyDataSetChanged.class).onChanged();
	}

	public void onSnapshotChanged() {
		// UIDs stay valid across a refresh, but positions may not; they are rebuilt when the next
		// message-number response arrives.
		_checkedItems.clearPositions();
	}

	public void onContributeUids(HashSet<String> uids) {
		uids.addAll(_checkedItems.getUids());
	}

	public void onGetUidsByMsgnoResponse(Packet packet) {
		// Drops replies that belong to an older list version, whose message numbers no longer
		// match.
		if (_snapshot.messagesListVersionId.notEquals(packet)) {
			return;
		}
		int messagesCount = _snapshot.messagesCount;
		// Returns before clearing, so with an empty list the checked UIDs are kept rather than
		// wiped.
		if (messagesCount == 0) {
			return;
		}

		// Copied first because getUids returns the live set, which clearUids would empty.
		HashSet<String> uids = new HashSet<String>(_checkedItems.getUids());
		_checkedItems.clearPositions();
		_checkedItems.clearUids();

		for (Packet item : packet.array) {
			if (uids.contains(item.uid)) {
				// The message number is mapped to a list index using the current count.
				int position = msgnoToUid(messagesCount, item);
				_checkedItems.add(position, item.uid);
			}
		}
	}

	private int msgnoToUid(int messagesCount, Packet item) {
		return UidUtils.msgNoToIndex(messagesCount, item.msgno);
	}

	private void cancelCheckboxClick(CompoundButton buttonView) {
		// Inverting the current state undoes the click that just toggled it.
		buttonView.setChecked(!buttonView.isChecked());
	}

}
