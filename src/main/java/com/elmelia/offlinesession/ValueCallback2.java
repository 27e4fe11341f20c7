/*
 * Callback that receives one PairKey item at a time.
 */
package com.elmelia.offlinesession;

import com.elmelia.PairKey;

public interface ValueCallback2 {
	void onValue(PairKey item);
}
