/*
 * Cache entry found on disk, which also carries the path of its file.
 */
package com.elmelia.offlinecache;

public class OfflineCacheFileEntry extends OfflineCacheEntry {
	public String filePath;
}
