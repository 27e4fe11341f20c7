/*
 * Callback that receives the byte count of each chunk as a copy proceeds.
 */
package com.jalnetor.commons.io;

public interface OnCopyProgress {
	void onCopy(long numberOfBytes);
}
