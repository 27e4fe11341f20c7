/*
 * Builds per-location file paths for cached content: a fixed root for the phone or SD card, then
 * the email, then the content id. getContentId reads a file's name back as its content id, which
 * is the last segment of such a path.
 */
package com.elmelia.offlinecache;

import com.elmelia.diag.GcTracker;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class OfflineCachePaths {
	public OfflineCachePaths() {
        GcTracker.onCtor(this);
	}

	public String getPath(String email, @NotNull String contentId, OfflineCacheLocation location) {
		if (location == OfflineCacheLocation.Phone) {
			// Email a with content id x on the phone gives
			// /data/data/com.elmelia/files/offline/a/x.
			return String.format("/data/data/com.elmelia/files/offline/%s/%s", email, contentId);
		}
		if (location == OfflineCacheLocation.Sdcard) {
			return String.format("/sdcard/com.elmelia/files/offline/%s/%s", email, contentId);
		}
		// Only a null location gets here, since both enum values return above.
		throw new RuntimeException("Unknown location: " + location);
	}

	public String getEntriesRoot(OfflineCacheLocation location) {
		if (location == OfflineCacheLocation.Phone) {
			return String.format("/data/data/com.elmelia/files/offline/");
		}
		if (location == OfflineCacheLocation.Sdcard) {
			return String.format("/sdcard/com.elmelia/files/offline/");
		}
		throw new RuntimeException("Unknown location: " + location);
	}

	public String getContentId(File file) {
		String contentId;
		contentId = file.getName();
		return contentId;
	}
}
