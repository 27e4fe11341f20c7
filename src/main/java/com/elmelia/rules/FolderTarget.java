/*
 * Destination of a move rule: the folder path and its name.
 */
package com.elmelia.rules;

public class FolderTarget {
	public String path;
	public String name;
}
