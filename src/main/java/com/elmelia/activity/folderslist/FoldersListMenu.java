/*
 * Builds the folder list's options and context menus and turns each chosen item into a typed event
 * on the activity event bus. The options menu always offers compose, accounts, send-all and
 * refresh, and adds folder creation only for IMAP. The context menu offers subfolder, rename and
 * delete only for non-local folders of an IMAP account. Both selection handlers map an item id to
 * one fire call and return false for ids they do not own.
 */
package com.elmelia.activity.folderslist;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.elmelia.ActivityEventBus;
import com.elmelia.Protocols;
import com.elmelia.R;

public class FoldersListMenu {
	/**
	 * Ids for both menus come from one sequence starting at Menu.FIRST, so no id means two
	 * different actions across the two handlers.
	 */
	final int MenuCompose = Menu.FIRST;
	final int MenuSendAll = Menu.FIRST + 1;
	final int MenuRefresh = Menu.FIRST + 2;
	final int MenuAccounts = Menu.FIRST + 3;
	final int MenuCreateFolder = Menu.FIRST + 4;
	final int MenuRenameFolder = Menu.FIRST + 5;
	final int MenuDeleteFolder = Menu.FIRST + 6;
	final int MenuCreateSubFolder = Menu.FIRST + 7;

	private ActivityEventBus _bus;
	private FoldersList _foldersList;
	private String _protocol;

	/**
	 * The protocol is fixed at construction, so the IMAP-only items are decided once per instance;
	 * context positions are used as indexes into the folder list, so it must match the adapter's
	 * order.
	 */
	public FoldersListMenu(ActivityEventBus bus, FoldersList foldersList, String protocol) {
		_bus = bus;
		_foldersList = foldersList;
		_protocol = protocol;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MenuCompose, 0, "Compose")
				.setIcon(R.drawable.ic_menu_compose);

		menu.add(0, MenuAccounts, 0, "Accounts")
		.setIcon(R.drawable.ic_menu_home);

		menu.add(0, MenuSendAll, 0, "Send All")
				.setIcon(R.drawable.ic_menu_send);

		menu.add(0, MenuRefresh, 0, "Refresh")
				.setIcon(R.drawable.ic_menu_refresh);

		// Folder creation is added only when the protocol equals Protocols.imap; any other value,
		// including null, leaves it out.
		if(Protocols.imap.equals(_protocol)) {
			menu.add(0, MenuCreateFolder, 0, "New Folder")
			.setIcon(R.drawable.ic_menu_add);
		}

		return true;
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// For an adapter-backed list the menu info carries the long-pressed row's position, which
		// picks the folder.
		AdapterView.AdapterContextMenuInfo aMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
		FoldersListItem folderItem = _foldersList.get(aMenuInfo.position);

		// Local folders and non-IMAP accounts get no items, which leaves the context menu empty.
		if (!folderItem.isLocal && Protocols.imap.equals(_protocol)) {
			menu.add(0, MenuCreateSubFolder, 0, "Create subfolder");
			menu.add(0, MenuRenameFolder, 0, "Rename folder");
			menu.add(0, MenuDeleteFolder, 0, "Delete folder");
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		
		switch (item.getItemId()) {
		case MenuCompose:
			_bus.fire(OnMenuCompose.class).onCompose();
			handled = true;
			break;
		case MenuRefresh:
			_bus.fire(OnMenuRefresh.class).onRefresh();
			handled = true;
			break;
		case MenuSendAll:
			_bus.fire(OnMenuSendAll.class).onSendAll();
			handled = true;
			break;
		case MenuAccounts:
			_bus.fire(OnMenuAccounts.class).onAccounts();
			handled = true;
			break;
		case MenuCreateFolder:
			_bus.fire(OnMenuCreateFolder.class).onCreate();
			handled = true;
			break;
		default:
			handled = false;
			break;
		}

		return handled;
	}

	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		FoldersListItem folderItem = _foldersList.get(info.position);
		
		boolean handled;
		
		switch (item.getItemId()) {
		case MenuCreateSubFolder:
			_bus.fire(OnMenuCreateSubFolder.class).onCreate(folderItem.path);
			handled = true;
			break;
		case MenuRenameFolder:
			// Rename passes the folder's name, whereas create-subfolder and delete pass its path.
			_bus.fire(OnMenuRenameFolder.class).onRename(folderItem.name);
			handled = true;
			break;
		case MenuDeleteFolder:
			_bus.fire(OnMenuDeleteFolder.class).onDelete(folderItem.path);
			handled = true;
			break;
		default:
			handled = false;
			break;
		}

		return handled;
	}

}
