/*
 * Mutable row model for the folders list, filled either from server folder entries or as a
 * device-local row with isLocal, type and count set.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.diag.GcTracker;
import com.elmelia.models.FolderType;

public class FoldersListItem {
    public String path;
    public String name;
    public boolean hasFolders;
    public boolean view_isHeader;
    public boolean canHoldMessages;
	public boolean canHoldFolders;

    public boolean isLocal;
	public FolderType type;
	public int count;

    public FoldersListItem() {
        GcTracker.onCtor(this);
    }
}
