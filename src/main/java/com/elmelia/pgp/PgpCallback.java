/*
 * Callback that receives a composed message as its only result.
 */
package com.elmelia.pgp;

import com.elmelia.ComposeMessageData;

public interface PgpCallback {
	void onResult(ComposeMessageData message);
}
