/*
 * Callback that receives a query string.
 */
package com.jalnetor.fast.prototype.nav;

public interface NavQueryListener {
	void onQuery( String query );
}
