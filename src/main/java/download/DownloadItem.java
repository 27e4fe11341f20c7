/*
 * File item that has a download URL. canDownload is true only when downloadUrl is neither null nor
 * empty. toString appends that same check as a boolean instead of the URL itself.
 */
package download;

import com.jalnetor.pub.commons.utils.StringUtils;

import filebrowser.model.FileItem;

public class DownloadItem extends FileItem {

	public String downloadUrl;

	public DownloadItem(String imageId, String displayName) {
		super(imageId, displayName);
	}

	@Override
	public boolean canDownload() {
		return !StringUtils.isNullOrEmpty(downloadUrl);
	}

	@Override
	public String toString() {
		return String.format("%s. DownloadUrl: %b", super.toString(), !StringUtils.isNullOrEmpty(downloadUrl));
	}

}
