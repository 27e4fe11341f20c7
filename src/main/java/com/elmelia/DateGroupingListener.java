package com.elmelia;

/**
 * Told when grouping of the message list by date is switched on or off.
 */
public interface DateGroupingListener {
	void onChanged();
}
