/*
 * Two callbacks: onReset with no arguments, and onChange naming an account email and a folder
 * path.
 */
package com.elmelia.second;

public interface FolderListener {

	void onReset();

	void onChange(String email, String folderPath);

}
