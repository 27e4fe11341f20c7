/*
 * Builds and dispatches the message list's options menu and the long-press context menu on the
 * list. With no rows checked, the options menu offers navigation and folder-wide actions. With
 * rows checked, and in every context menu, it offers per-mail operations labelled with the checked
 * count. onMenuItem either starts another activity or calls MessagesListMenuCallbacks with uids:
 * those of the checked rows, or of the long-pressed row when none are checked. close removes the
 * context menu listener that the constructor installs on the list view.
 */
package com.elmelia.activity.messageslist;

import android.app.ListActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.elmelia.ActivityEventBus;
import com.elmelia.R;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.activity.home.HomeActivity;
import com.elmelia.activity.messagecompose.MessageCompose;
import com.elmelia.diag.GcTracker;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.FolderType;
import com.elmelia.utils.CollectionUtils;

public class MessagesListMenu {
	
	/**
	 * Item ids, all offset from Menu.FIRST. onMenuItem switches on these values, so each must stay
	 * distinct.
	 */
	static final int MenuRefresh = Menu.FIRST;
	static final int MenuCompose = Menu.FIRST + 1;
	static final int MenuDelete = Menu.FIRST + 2;
	static final int MenuMarkSeen = Menu.FIRST + 3;
	static final int MenuMarkNotSeen = Menu.FIRST + 4;
	static final int MenuSwitchFolder = Menu.FIRST + 5;
	static final int MenuAccounts = Menu.FIRST + 6;
	static final int MenuClearCheckBoxes = Menu.FIRST + 7;
	static final int MenuMove = Menu.FIRST + 8;
	static final int MenuFlag = Menu.FIRST + 9;
	static final int MenuUnFlag = Menu.FIRST + 10;
	static final int MenuSendAll = Menu.FIRST + 11;
	static final int MenuAccountPreferences = Menu.FIRST + 12;
	static final int MenuRetryUpload = Menu.FIRST + 13;
	
	private ListActivity _activity;
	
	private MessagesListMenuCallbacks _callbacks;
	
	private String _email;
	private boolean _isLocal;
	private FolderType _folderType;
	private CheckedItems _checkedItems;

	private String _protocol;
	
	private ActivityEventBus _bus;
	
	public MessagesListMenu(ActivityEventBus bus, ListActivity activity, String email, boolean isLocal, FolderType folderType, CheckedItems checkedItems
			, MessagesListMenuCallbacks callbacks) {
		GcTracker.onCtor(this);
	    _bus = bus;
		_activity = activity;
		_callbacks = callbacks;
		_email = email;
		_isLocal = isLocal;
		_folderType = folderType;
		_checkedItems = checkedItems;
		// The protocol is derived once from the email; addMailOperations hides Move when it is
		// pop3.
		_protocol = MailUtils.getProtocol(email);
		
		// A long-press on the list shows the same mail operations that the options menu shows when
		// rows are checked.
		activity.getListView().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				addMailOperations(menu);
			}
		});
	}
	
	public void close() {
		_activity.getListView().setOnCreateContextMenuListener(null);
	}
	
	public void onPrepareOptionsMenu(Menu menu) {
		// Android keeps the same Menu between calls, so it is cleared and rebuilt each time from
		// the current checked state.
		menu.clear();
		
		if (_checkedItems.getPositionsCount() != 0) {
			addMailOperations(menu);
		} else {
			menu.add(0, MenuCompose, 0, "Compose").setIcon(R.drawable.ic_menu_compose);
            
			menu.add(0, MenuSwitchFolder, 0, "Choose a folder").setIcon(R.drawable.ic_menu_archive);
			menu.add(0, MenuAccounts, 0, "Accounts").setIcon(R.drawable.ic_menu_home);
			
            menu.add(0, MenuRefresh, 0, "Refresh mail").setIcon(R.drawable.ic_menu_refresh);
            
            // Send All appears only in the Outbox, and Retry upload only in the SentUploadQueue
            // folder.
            if (_folderType == FolderType.Outbox) {
            	menu.add(0, MenuSendAll, 0, "Send All").setIcon(R.drawable.ic_menu_send);	
            }
            
            if (_folderType == FolderType.SentUploadQueue) {
            	menu.add(0, MenuRetryUpload, 0, "Retry upload").setIcon(R.drawable.ic_menu_send);	
            }

			menu.add(0, MenuAccountPreferences, 0, "Account Preferences").setIcon(R.drawable.ic_menu_preferences);
		}
	}

	/**
	 * Appends the count only when more than one mail is selected. With 3 checked the label reads
	 * "Mark as Read (3 mails)"; with 0 or 1 it is the plain text.
	 */
	private void addItem(Menu menu, int id, String text, int selectedMailsCount, int icon) {
		if (selectedMailsCount > 1) {
			menu.add(0, id, 0, text + " (" + selectedMailsCount + " mails)").setIcon(icon);
		} else {
			menu.add(0, id, 0, text).setIcon(icon);
		}
	}
	
	/**
	 * selectedMailsCount is 0 for a context menu opened with nothing checked, so the labels stay
	 * plain and "Clear checkboxes" is left out.
	 */
	private void addMailOperations(Menu menu) {
		int selectedMailsCount = _checkedItems.getPositionsCount();
		
		// Flag operations are offered only for folders that are not local.
		if (!_isLocal) {
			addItem(menu, MenuFlag, "Set Flag", selectedMailsCount, R.drawable.ic_menu_star);	
			addItem(menu, MenuUnFlag, "Clear Flag", selectedMailsCount, R.drawable.ic_menu_close_clear_cancel);
		}

		boolean isMoveAllowed = true;
		
		// Move is hidden for pop3 accounts and for local folders. This equals call needs
		// getProtocol to have returned a non-null value.
		if (_protocol.equals("pop3")) {
			isMoveAllowed = false;
		}
		
		if (_isLocal) {
			isMoveAllowed = false;
		}
		
		addItem(menu, MenuDelete, MailUtils.getDeleteCommandName(_email), selectedMailsCount, R.drawable.ic_menu_delete);
		addItem(menu, MenuMarkSeen, "Mark as Read", selectedMailsCount, R.drawable.ic_menu_end_conversation);
		addItem(menu, MenuMarkNotSeen, "Mark as Unread", selectedMailsCount, R.drawable.ic_menu_start_conversation);
		
		if (isMoveAllowed) {
			addItem(menu, MenuMove, "Move", selectedMailsCount, R.drawable.ic_menu_archive);
		}
		
		if (selectedMailsCount >= 1) {
			menu.add(0, MenuClearCheckBoxes, 0, "Clear checkboxes").setIcon(R.drawable.ic_menu_clear_playlist);
		}
	}

	/**
	 * Returns true when the id was handled and false otherwise, including after an exception; the
	 * exception is shown through ErrorActivity instead of propagating.
	 */
	public boolean onMenuItem(MenuItem item) {
        try {
			switch (item.getItemId()) {
			case MenuRefresh:
				onRefresh();
				return true;

			case MenuCompose:
				onCompose();
				return true;

			case MenuSwitchFolder:
				onSwitchFolder();
				return true;

			case MenuAccounts:
				onGotoAccounts();
				return true;
			}
	            
			// Checked rows take priority over the long-pressed row. An options-menu item carries
			// no AdapterContextMenuInfo, so with nothing checked its uid array stays empty.
			String[] selectedMailsUids = new String[0];
			
			if (_checkedItems.getPositionsCount() != 0) {
				selectedMailsUids = CollectionUtils.toArray(_checkedItems.getUids());
			} else {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
				if (info != null) {
					// The long-pressed position is mapped to a uid by the callbacks' getUids.
					selectedMailsUids = getUids(new Integer[] { info.position });
				}
			}
			
			switch (item.getItemId()) {
				case MenuDelete: 
					// Delete clears the checked set afterwards; the other mail operations leave it
					// unchanged.
					_callbacks.delete(selectedMailsUids);
					clearChecked();
					return true;
	
				case MenuMarkSeen:
					_callbacks.setSeen(selectedMailsUids, true);
					return true;
	
				case MenuMarkNotSeen:
					_callbacks.setSeen(selectedMailsUids, false);
					return true;
	
				case MenuClearCheckBoxes:
					clearChecked();
					return true;
	
				case MenuMove:
					_callbacks.move(selectedMailsUids);
					return true;
	
				case MenuFlag:
					_callbacks.flag(selectedMailsUids, true);
					return true;
	
				case MenuUnFlag:
					_callbacks.flag(selectedMailsUids, false);
					return true;
	
				case MenuSendAll:
					onSendAll();
					return true;
	
				case MenuAccountPreferences:
					_callbacks.onAccountPreferences();
					return true;
	
				case MenuRetryUpload:
					onRetryUpload();
					return true;		
				}
			
        } catch (Exception e) {
            ErrorActivity.start(_activity, e);
        }
      
		return false;
	}

	private void onSendAll() {
		_callbacks.sendAll();
	}
	
	private void onRetryUpload() {
		_callbacks.retryUpload();
	}

	private void onGotoAccounts() {
		HomeActivity.start(_activity);
	}

	private void onSwitchFolder() {
		FoldersScreenActivity.launch(_activity, _email, "");
	}

	private void onCompose() {
		MessageCompose.start(_activity, _email);
	}

	private void onRefresh() {
		_callbacks.refresh();
	}

	private void clearChecked() {
		// Clearing goes out as an OnMenuClearCheckBoxes event on the bus rather than changing
		// CheckedItems directly.
		_bus.fire(OnMenuClearCheckBoxes.class).onClear();
	}

	private String[] getUids(Integer[] positions) {
		return _callbacks.getUids(positions);
	}

}
