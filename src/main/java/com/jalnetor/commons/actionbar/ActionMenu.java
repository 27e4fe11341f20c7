package com.jalnetor.commons.actionbar;

import android.content.Context;

/**
 * The menu a navigation item's actions are built into (ActionBarMenu).
 */
public class ActionMenu extends ActionBarMenu {
	public ActionMenu(Context context) {
		super(context);
	}
}
