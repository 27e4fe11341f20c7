/*
 * Callback that receives the changed text as its one argument.
 */
package com.jalnetor.fast.prototype.nav;

public interface OnNavTextChangedListener {
	void onChanged( String text );
}
