/*
 * Formats byte counts with binary units (1 KB = 1024 bytes) and makes unique file names inside a
 * folder.
 */
package com.elmelia.extsd;

import java.io.File;
import java.util.UUID;

public class StorageUtils {

	private static long SIZE_LIMITS[] = new long[] { 1073741824, // 1 GB
			1048576, // 1 MB
			1024, // 1 KB
			0 // Last entry. The number format check stops here:
	};

	private static String SIZE_UNITS[] = new String[] { //
	"GB", "MB", "KB", "B" // B = bytes
	};

	public static final String formatSize(long size) {
		// 1 = 1 B
		// 999 = 999 B
		// 5656 = 5.52 KB
		// 771533 = 753.44 KB
		if (size < SIZE_LIMITS[SIZE_LIMITS.length - 2]) {
			// Anything below 1024, including negative sizes, is printed as whole bytes; larger
			// sizes take the first limit they reach, so 1048576 gives "1.00 MB".
			return String.format("%d %s", size, SIZE_UNITS[SIZE_LIMITS.length - 1]);
		}

		for (int i = 0; i < SIZE_LIMITS.length; ++i) {
			long limit = SIZE_LIMITS[i];
			if (size >= limit) {
				return String.format("%.2f %s", (float) size / limit, SIZE_UNITS[i]);
			}
		}
		return null;
	}

	public static File createRandomFileIn(File parentFolder) {
		// Only the File object is made; nothing is created on disk.
		String uuid = UUID.randomUUID().toString();
		return new File(parentFolder, uuid);
	}
}
