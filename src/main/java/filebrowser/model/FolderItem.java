/*
 * Folder entry holding a list of child items; a shared empty sentinel list marks a folder whose
 * children were never assigned or were cleared. Equality matches children by exact name, not by
 * position.
 */
package filebrowser.model;

import com.jalnetor.clouds.utils.NameLookup;
import com.jalnetor.commons.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FolderItem extends BrowserItem {
	public List<BrowserItem> children = EMPTY_ITEMS;

	// Shared sentinel for a folder with no child list assigned.
	private static final List<BrowserItem> EMPTY_ITEMS = Collections.unmodifiableList(new ArrayList<BrowserItem>());

	public FolderItem(String path) {
		super(path);
	}

	public FolderItem(String path, String fileId) {
		super(path, fileId);
	}

	public void clear() {
		children = EMPTY_ITEMS;
	}

	@Override
	public FolderItem clone() {
		FolderItem item = (FolderItem) super.clone();

		// The sentinel is kept as it is; any other list is replaced with what AppUtils.copyList
		// returns.
		if (item.children != EMPTY_ITEMS) {
			item.children = AppUtils.copyList(item.children);
		}

		return item;
	}

	/**
	 * Compares identity with the sentinel, not the size, so an assigned empty ArrayList counts as
	 * having children.
	 */
	public boolean hasChildren() {
		return children != EMPTY_ITEMS;
	}

	@Override
	public boolean equals(Object oo) {
		if (oo instanceof FolderItem) {
			FolderItem o = (FolderItem) oo;
			if (super.equals(oo)) {
				if (children == o.children)
					return true;

				if (children == null || o.children == null)
					return false;

				// Sizes must match before the name lookup, so every child here has to find an
				// equal child of the same name in the other folder.
				if (o.children.size() != children.size())
					return false;

				for (BrowserItem b : children) {
					BrowserItem mine = NameLookup.findByNameExact(o.children, b.getName());
					if (mine == null)
						return false;
					if (!b.equals(mine))
						return false;
				}

				return true;
			}
		}

		return false;
	}

	@Override
	public String toString() {
		return String.format("%s. Contents: %d [%b]", super.toString(), children.size(), hasChildren());
	}
}
