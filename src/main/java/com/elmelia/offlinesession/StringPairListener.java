/*
 * Callback that receives a key together with its paired string value.
 */
package com.elmelia.offlinesession;

public interface StringPairListener {
	void onPair(String key, String value);
}
