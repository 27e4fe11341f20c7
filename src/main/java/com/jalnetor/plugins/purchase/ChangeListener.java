/*
 * Callback with no arguments for a change signal; PluginCache reloads purchases when it fires.
 */
package com.jalnetor.plugins.purchase;

public interface ChangeListener {

	public void onChanged();

}
