package com.elmelia.menus;

import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.utils.AppUtils;

/**
 * Runs a menu item that a plugin added. Its intent either names a target folder under "Path",
 * and the messages are moved there, or it is the plugin's screen, started with the folder and
 * uids.
 */
public class MoveMenus {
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
