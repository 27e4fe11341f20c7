package com.elmelia;

/**
 * Gets the account a chooser picked. The choice is reported through each of these names, so a
 * listener overrides the one it uses.
 */
public interface FolderPickListener {
	default void onPick(String email) {
	}

	default void onPicked(String email) {
	}

	default void onSelected(String email) {
	}
}
