/*
 * Modes that decide which footer row BookmarksAdapter adds, if any.
 */
package com.elmelia.activity.home;

public enum HomeMode {
	Bookmarks,
	Recent,
	NewMail
}
