/*
 * Creates a new attachment location in app-internal storage. It builds a relative path under
 * "attachment/" ending in a new UUID, resolves that path to a File, and derives a key from it with
 * PathKeys. The file's parent directories are created so the caller can write to it straight away.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AppPaths;
import com.elmelia.utils.AppUtils;

import java.io.File;

import paths.PathKeys;

public class AttachmentFiles {
	public static class AttachmentPaths {
		public File file;
		public String relativePath;
		public String name;
	}

	public static AttachmentPaths createAttachmentFile() {
		AttachmentPaths p = new AttachmentPaths();
		p.relativePath = buildRelativePath();
		p.file = getCacheFile(p.relativePath);
		p.name = toCacheKey(p.relativePath);

		AndroidUtils.mkdirsParent(p.file);

		return p;
	}

	private static String buildRelativePath() {
		return "attachment/" + AppUtils.newUuid();
	}

	private static String toCacheKey(String relativePath) {
		return PathKeys.toKey(relativePath);
	}

	private static File getCacheFile(String fullCacheFilePath) {
		String path = AppPaths.getInternalPath(fullCacheFilePath);
		return AndroidUtils.newFileFromPath(path);
	}
}
