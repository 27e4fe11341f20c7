/*
 * Reports one combined cache size by adding the measured size of the index directory to the length
 * of the offline cache root directory.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.AppPaths;
import com.elmelia.offlinecache.OfflineCacheFiles;
import com.elmelia.utils.AppUtils;

public class CacheSizes {

	public static long getCacheSize() {
		long pi = AppUtils.getPathSize(AppPaths.getIndexDirPath());
		long offline = AppUtils.getFileLength(DependencyLocator.getInstance3(OfflineCacheFiles.class).rootDir());
		return pi + offline;
	}
}
