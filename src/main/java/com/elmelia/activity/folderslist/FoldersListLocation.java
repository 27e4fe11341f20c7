/*
 * Holds the current folder path, shared by the connector and the action classes.
 */
package com.elmelia.activity.folderslist;

public class FoldersListLocation {
	private String _path;

	public void setPath(String value) {
		_path = value;
	}

	public String getPath() {
		return _path;
	}
}
