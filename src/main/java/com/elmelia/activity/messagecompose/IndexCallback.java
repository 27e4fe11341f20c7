/*
 * Callback interface that receives a single int index.
 */
package com.elmelia.activity.messagecompose;

public interface IndexCallback {
	public abstract void onIndex(int index);
}
