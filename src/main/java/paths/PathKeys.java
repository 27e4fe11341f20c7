package paths;

import com.elmelia.AppPaths;
import com.elmelia.AttachmentDownloader;

import java.io.File;

/**
 * Keys of files kept in the app's internal storage.
 */
public class PathKeys {

	/**
	 * The key of the file at the given path relative to internal storage: its "file:" uri string.
	 */
	public static String toKey(String relativePath) {
		return AttachmentDownloader.getKey(new File(AppPaths.getInternalPath(relativePath)));
	}
}
