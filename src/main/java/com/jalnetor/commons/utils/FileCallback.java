/*
 * Callback that receives one File per call.
 */
package com.jalnetor.commons.utils;

import java.io.File;

public interface FileCallback {
	void onFile(File file);
}
