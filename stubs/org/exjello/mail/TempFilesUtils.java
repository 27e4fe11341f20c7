// Stand-in for the exjello WebDAV mail provider's TempFilesUtils.
package org.exjello.mail;

import java.io.File;
import java.io.IOException;

public class TempFilesUtils {
	/**
	 * A new empty temp file in the folder the system property org.exjello.mail.tmp.dir names, or
	 * in the default temp folder when it is unset.
	 */
	public static File a() throws IOException {
		String dir = System.getProperty("org.exjello.mail.tmp.dir");
		File folder = dir == null ? null : new File(dir);
		if (folder != null) {
			folder.mkdirs();
		}
		return File.createTempFile("exjello", ".tmp", folder);
	}
}
