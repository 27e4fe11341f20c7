/*
 * Single-method callback interface that receives an account string.
 */
package com.elmelia.connectionstatus;

public interface FailureListener {

	void onFailure(String account);

}
