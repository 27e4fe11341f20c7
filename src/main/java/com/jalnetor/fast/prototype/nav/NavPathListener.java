/*
 * Callback that receives the account key, uid and name of a selected path.
 */
package com.jalnetor.fast.prototype.nav;

public interface NavPathListener {
	void onPathSelected( String accountKey, String uid, String name );
}
