/*
 * Callback that receives the current set of message ids as an array.
 */
package com.elmelia.offlinesession;

public interface MessageIdsListener {
	void onIdsChanged(String[] ids);
}
