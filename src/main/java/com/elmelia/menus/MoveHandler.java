package com.elmelia.menus;

/**
 * Moves messages to the folder a menu action asks for.
 */
public interface MoveHandler {
	void onMove(String[] uids, String path);
}
