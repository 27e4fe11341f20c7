package filebrowser.model;

import com.jalnetor.clouds.utils.NameLookup;
import com.jalnetor.commons.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FolderItem extends BrowserItem {
	/**
	 * Children are unassigned while this points to the shared EMPTY_ITEMS sentinel. Checks compare
	 * by identity, so an assigned list that is empty still counts as having children.
	 */
	public List<BrowserItem> items = EMPTY_ITEMS;

	// Shared sentinel for a folder with no child list assigned.
	private static final List<BrowserItem> EMPTY_ITEMS = Collections.unmodifiableList(new ArrayList<BrowserItem>());

	public FolderItem(String path) {
		super(path);
	}

	public FolderItem(String path, String fileId) {
		super(path, fileId);
	}

	public void clear() {
		items = EMPTY_ITEMS;
	}

	@Override
	public FolderItem clone() {
		FolderItem item = (FolderItem) super.clone();

		// The unmodifiable sentinel is shared as is. Any other list is copied, so the clone gets
		// its own list object.
		if (item.items != EMPTY_ITEMS) {
			item.items = AppUtils.copyList(item.items);
		}

		return item;
	}

	public boolean hasChildren() {
		return items != EMPTY_ITEMS;
	}

	@Override
	public boolean equals(Object oo) {
		if (oo instanceof FolderItem) {
			FolderItem o = (FolderItem) oo;
			if (super.equals(oo)) {
				if (items == o.items)
					return true;

				if (items == null || o.items == null)
					return false;

				if (o.items.size() != items.size())
					return false;

				// Children are matched by exact name, not position, so order does not matter.
				// Sizes are already equal here.
				for (BrowserItem b : items) {
					BrowserItem mine = NameLookup.findByNameExact(o.items, b.getName());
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
		return String.format("%s. Contents: %d [%b]", super.toString(), items.size(), hasChildren());
	}
}
