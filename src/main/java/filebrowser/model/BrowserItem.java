/*
 * Base model for an entry in a file browser: a path, an optional id, the parent folder and a
 * modified time. Equality compares all four, while hashCode uses only path and id, which still
 * agrees with equals.
 */
package filebrowser.model;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.Compare;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BrowserItem implements Cloneable {
	public String path;
	public String id;

	public FolderItem parent;
	public Date modified;

	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public BrowserItem(String path) {
		this.path = path;
		id = null;
	}

	public BrowserItem(String path, String id) {
		this.path = path;
		this.id = id;
	}

	@Override
	public int hashCode() {
		int result = path == null ? 0 : path.hashCode();
		return 31 * result + (id == null ? 0 : id.hashCode());
	}

	@Override
	public boolean equals(Object oo) {
		if (oo instanceof BrowserItem) {
			BrowserItem o = (BrowserItem) oo;

			// The same reference, including both being null, skips the time check; otherwise both
			// must be non-null with equal millisecond times.
			if (modified != o.modified) {
				if (modified == null || o.modified == null)
					return false;

				if (Compare.compareLongs(modified.getTime(), o.modified.getTime()) != 0)
					return false;
			}

			return StringUtils.equals(path, o.path) && StringUtils.equals(id, o.id) && (parent == o.parent || (parent != null && o.parent != null && parent.equals(o.parent)));
		}

		return false;
	}

	/**
	 * The name is the last path segment, ignoring one trailing slash: "/a/b.txt" gives "b.txt",
	 * "/a/b/" gives "b", "b" gives "b" and "/" gives "".
	 */
	public String getName() {
		if (AppUtils.isEmptyString(path)) {
			return "";
		} else if (path.lastIndexOf('/') == path.length() - 1) {
			String dirNameWithSlash = path.substring(0, path.lastIndexOf('/'));
			String dirName = dirNameWithSlash.substring(dirNameWithSlash.lastIndexOf('/') + 1);
			return dirName;
		} else {
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}

	@Override
	public String toString() {
		return String.format("Name: %s. Date: %s. Parent: %s. Id: %s", getName(), (modified != null ? dateFormat.format(modified) : ""),
				(parent != null ? parent.getName() : null), id);
	}

	@Override
	public BrowserItem clone() {
		try {
			// Object.clone copies fields by reference, so the clone shares the parent and the
			// Date.
			return (BrowserItem) super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
