/*
 * Plain data holder describing one mail folder: its path, its name and what it can contain.
 */
package com.elmelia;

public class SnapshotFolder {
	public String path;
	public String name;
    public boolean hasFolders;
    public boolean canHoldMessages;
    public boolean canHoldFolders;
}
