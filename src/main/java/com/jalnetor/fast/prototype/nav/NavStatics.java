/*
 * Global static slots for four shortcut NavItems; each stays null until it is assigned.
 */
package com.jalnetor.fast.prototype.nav;

public class NavStatics {
	public static class NavShortcuts {
		public static NavItem accountItem;
		public static NavItem peopleItem;
		public static NavItem folderItem;
		public static NavItem specialItem;
	}
}
