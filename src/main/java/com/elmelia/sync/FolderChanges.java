/*
 * Sorts the server responses for one folder into added, removed, changed and unchanged; each list
 * starts empty rather than null.
 */
package com.elmelia.sync;

import app.dav.Response;

import java.util.ArrayList;

public class FolderChanges {
	public ArrayList<Response> added;
	public ArrayList<Response> removed;
	public ArrayList<Response> changed;
	public ArrayList<Response> unchanged;

	public String folder;

	public FolderChanges() {
		added = new ArrayList<Response>();
		removed = new ArrayList<Response>();
		changed = new ArrayList<Response>();
		unchanged = new ArrayList<Response>();
	}
}
