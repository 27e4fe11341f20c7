/*
 * Counts the open holders of each file by path in one shared, synchronized registry, so that a
 * file marked for deletion is removed only when its last holder closes. open acquires a count and
 * returns an instance whose close releases it. MODE_NEW also marks the file right away, so the
 * file goes once every holder of that path has closed, including reopened ones. releaseFile marks
 * a file and deletes it at once if nobody holds it. Any mode other than the two constants throws.
 */
package com.elmelia;

import java.io.File;
import java.util.Map;
import java.util.Set;

import com.jalnetor.commons.utils.AndroidUtils;

public abstract class RefCountedFile {
	public static final int MODE_NEW = 1;
	public static final int MODE_REUSE = 2;

	public File file;

	public RefCountedFile(File file) {
		this.file = file;
	}

	public abstract void close();

	private static class FileRefCounts {
		private Map<String, Integer> counts = AndroidUtils.newHashMap();
		private Set<String> pendingDelete = AndroidUtils.newHashSet();

		private void deleteFile(File file) {
			file.delete();
		}

		/**
		 * Keys on the path text as given, so two differently spelled paths to one file keep
		 * separate counts.
		 */
		private String keyOf(File file) {
			return file.getPath();
		}

		public synchronized void acquire(File file) {
			String key = keyOf(file);
			Integer oldCount = counts.get(key);
			Integer newCount;
			if (oldCount == null) {
				newCount = 1;
			} else {
				newCount = oldCount + 1;
			}
			counts.put(key, newCount);
		}

		public synchronized void release(File file) {
			String key = keyOf(file);
			Integer oldCount = counts.get(key);

			// Expects a prior acquire for this path. For example, going from count 2 to 1 just
			// decrements, while the release at count 1 drops the entry and deletes the file if
			// deletion was requested meanwhile.
			if (oldCount > 1) {
				counts.put(key, oldCount - 1);
			} else {
				boolean deleteRequested = pendingDelete.contains(key);
				counts.remove(key);
				pendingDelete.remove(key);
				if (deleteRequested) {
					deleteFile(file);
				}
			}
		}

		// Deletes the file right away when nobody holds it, otherwise on the last release.
		public synchronized void markForDeletion(File file) {
			String key = keyOf(file);
			Integer count = counts.get(key);
			if (count == null) {
				deleteFile(file);
			} else {
				pendingDelete.add(key);
			}
		}
	}

	protected static final FileRefCounts registry = new FileRefCounts();

	public static RefCountedFile open(File file, int mode) {
		if (mode == MODE_NEW) {
			registry.acquire(file);
			registry.markForDeletion(file);
			return new RefCountedFile(file) {
				@Override
				public void close() {
					registry.release(file);
				}
			};
		} else if (mode == MODE_REUSE) {
			registry.acquire(file);
			return new RefCountedFile(file) {
				@Override
				public void close() {
					registry.release(file);
				}
			};
		} else {
			throw new UnexpectedException(mode);
		}
	}

	public static void releaseFile(File file) {
		registry.markForDeletion(file);
	}

	public RefCountedFile reopen() {
		return open(file, MODE_REUSE);
	}

}
