package com.jalnetor.fast.prototype.nav;

import android.graphics.drawable.Drawable;

/**
 * Icons and row background the navigation drawer draws with, supplied by the host's theme.
 */
public interface NavDrawerIcons {
	int bookmarkIcon();

	Drawable itemBackground();

	int folderIcon();

	int offlineFolderIcon();

	int overflowIcon();

	int accountIcon();

	int subscribedFolderIcon();

	int searchIcon();

	int recentIcon();

	int refreshHeaderIcon();

	int closeIcon();

	int refresh();
}
