/*
 * Callback interface that receives one String value.
 */
package com.jalnetor.plugins.purchase;

public interface ValueListener {

	public void onValue(String result);

}
