/*
 * The kinds of nav entry, from accounts and folders to header panels.
 */
package com.jalnetor.fast.prototype.nav;

public enum NavItemType {
	Account, Folder, People, SpecialFolder, Nothing, Customize, SaneBoxFolder, HeaderPanel;
}
