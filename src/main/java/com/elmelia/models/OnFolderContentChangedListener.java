/*
 * Single-method callback taking no arguments and returning nothing.
 */
package com.elmelia.models;

public interface OnFolderContentChangedListener 
{
	void onFolderContentChanged();
}
