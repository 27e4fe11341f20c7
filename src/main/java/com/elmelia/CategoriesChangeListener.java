/*
 * Callback with a single onChanged notification carrying no details.
 */
package com.elmelia;

public interface CategoriesChangeListener {
	void onChanged();
}
