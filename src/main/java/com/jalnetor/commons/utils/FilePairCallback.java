/*
 * Callback that receives two Files together as a pair.
 */
package com.jalnetor.commons.utils;

import java.io.File;

public interface FilePairCallback {
	void onFilePair(File file1, File file2);
}
