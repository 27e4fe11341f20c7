/*
 * Notified of statistic changes, either with a provider id or with none for the global counters.
 */
package com.jalnetor.ads.diagnostics.statistics;

public interface OnAdStatisticChanged {

	void onChanged(String id);

	void onChanged();

}
