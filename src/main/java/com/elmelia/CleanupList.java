/*
 * Collects files and RefCountedFile handles so they can be released together; releaseAll deletes
 * the files and closes the handles in the reverse of the order they were added.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AndroidUtils;

import java.io.File;
import java.util.List;

public class CleanupList {
	private List<Object> pendingItems = AndroidUtils.newArrayList();

	private void releaseItem(Object item) {
		if (item instanceof File) {
			((File) item).delete();
			return;
		}

		if (item instanceof RefCountedFile) {
			RefCountedFile closeable = ((RefCountedFile) item);
			closeable.close();
			return;
		}

		// Any other item type is rejected with a RuntimeException.
		throw new RuntimeException("Unexpected " + item);
	}

	/**
	 * Every item is attempted even if some fail; only the first RuntimeException is kept, and it
	 * is rethrown after the loop.
	 */
	public void releaseAll() {
		RuntimeException error = null;

		for (Object item : AndroidUtils.reverseIterable(pendingItems)) {

			try {
				releaseItem(item);
			} catch (RuntimeException e) {
				if (error == null) {
					error = e;
				}
			}
		}

		if (error != null) {
			throw error;
		}
	}

	public void addCloseable(RefCountedFile closeable) {
		// Null is ignored, so no null item ever reaches releaseItem.
		if (closeable == null) {
			return;
		}

		pendingItems.add(closeable);
	}

	public void addFile(File file) {
		if (file == null) {
			return;
		}

		pendingItems.add(file);
	}

	public void removeFile(File file) {
		// Removes only the first equal entry, so a file that was added twice stays registered
		// once.
		pendingItems.remove(file);
	}

}
