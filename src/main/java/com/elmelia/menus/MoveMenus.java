package com.elmelia.menus;

import android.content.Context;
import android.content.Intent;

import app.menu.MessageFlags;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.elmelia.Strings;
import com.elmelia.mail.FolderUtils;
import com.jalnetor.commons.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a menu item that a plugin added. Its intent either names a target folder under "Path",
 * and the messages are moved there, or it is the plugin's screen, started with the folder and
 * uids.
 */
public class MoveMenus {
	/**
	 * The folders messages the flags let move can go to from a popup: archive when archiving is
	 * allowed, and trash. Each item's intent names its folder under "Path", for run.
	 */
	public static List<ToolbarItem> getItems(MessageFlags flags) {
		List<ToolbarItem> items = new ArrayList<ToolbarItem>();
		if (flags.isArchived()) {
			items.add(moveItem(1, Strings.archive(), FolderUtils.ARCHIVE_PATH));
		}
		items.add(moveItem(2, Strings.delete(), FolderUtils.TRASH_PATH));
		return items;
	}

	private static ToolbarItem moveItem(int id, String title, String path) {
		ToolbarItem item = new ToolbarItem(id, title);
		item.intent = new Intent();
		item.intent.putExtra("Path", path);
		return item;
	}

	public static void run(int menuId, String folder, String[] uids, MoveHandler handler, Intent intent) {
		String target = intent.getStringExtra("Path");
		if (target != null) {
			handler.onMove(uids, target);
			return;
		}

		Context context = AppUtils.getContext();
		Intent start = new Intent(intent);
		start.putExtra("Folder", folder);
		start.putExtra("Uids", uids);
		start.putExtra("MenuId", menuId);
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(start);
	}
}
