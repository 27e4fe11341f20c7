/*
 * Plain holder of a folder's id, account email and path; id starts at -1.
 */
package com.elmelia.models;

public class FolderKey {
	public int id = -1;
	public String email;
	public String path;
}
