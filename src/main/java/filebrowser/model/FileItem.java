/*
 * File entry that adds a size and a MIME type; equality also requires the other object to be a
 * FileItem with the same size and type.
 */
package filebrowser.model;

import com.jalnetor.pub.commons.utils.StringUtils;

public class FileItem extends BrowserItem {
	public long size;
	public String mimeType;

	public FileItem(String path, String fileId) {
		super(path, fileId);
	}

	public FileItem(String path) {
		super(path);
	}

	/**
	 * Always true in this class.
	 */
	public boolean canDownload() {
		return true;
	}

	@Override
	public boolean equals(Object oo) {
		if (oo instanceof FileItem) {
			FileItem o = (FileItem) oo;
			return super.equals(oo) && StringUtils.equals(mimeType, o.mimeType) && size == o.size;
		}

		return false;
	}

	@Override
	public String toString() {
		return String.format("%s. Size: %d. MimeType: %s", super.toString(), size, mimeType);
	}
}
