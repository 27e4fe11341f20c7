/*
 * Unicode symbols used as text icons: folders, bookmark, person, circles, clock, tree, refresh,
 * cross, plus, search, and full-width plus and minus.
 */
package com.jalnetor.fast.prototype.nav;

public interface NavIcons {
	String FOLDER = "📁";
	String FOLDER_OPEN = "📂";
	String BOOKMARK = "🔖";
	String PERSON = "👤";
	String CIRCLE_EMPTY = "○";
	String CIRCLE_FILLED = "●";
	String CIRCLE_LARGE = "◯";
	String CLOCK = "🕐";
	String TREE = "🌲";

	String REFRESH = "🔃";
	String CROSS = "❌";

	String PLUS = "➕";
	String SEARCH = "🔍";
	
	String PLUS_FULLWIDTH = "＋";
	String MINUS_FULLWIDTH = "－";

}
