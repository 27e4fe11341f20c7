/*
 * Callback that writes its content to a given stream; StreamUtils.writeToString collects that
 * output into a String.
 */
package com.jalnetor.commons.utils;

import java.io.OutputStream;

public interface StreamWriter {

	void writeTo(OutputStream os) throws Exception;

}
