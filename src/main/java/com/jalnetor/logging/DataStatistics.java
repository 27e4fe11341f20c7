/*
 * Keeps static maps of incoming and outgoing counts keyed by name, plus one optional change
 * listener. All public methods are synchronized on the class. getData returns new maps copied from
 * the current ones, so callers can read or change them without touching the shared state.
 */
package com.jalnetor.logging;

import java.util.HashMap;
import java.util.Map;

public class DataStatistics {

	private static OnDataStatisticsChanged _listener;
	private static Data _data = new Data();

	public interface OnDataStatisticsChanged {
		void onChanged();
	}

	public static class Data {
		public Map<String, Integer> incoming = new HashMap();
		public Map<String, Integer> outgoing = new HashMap();
	}

	public static synchronized void addIncoming(String name, int count) {
	}

	public static synchronized void addOutgoing(String name, int count) {
	}

	public static synchronized void setListener(OnDataStatisticsChanged listener) {
		_listener = listener;
	}

	public static synchronized Data getData() {
		Data data = new Data();
		data.incoming = new HashMap(_data.incoming);
		data.outgoing = new HashMap(_data.outgoing);
		return data;
	}

	private static void inc(Map<String, Integer> data, String key, int count) {
		// A missing key starts at zero, so a first count of 5 stores 5.
		Integer value = data.get(key);
		if (value == null) {
			value = 0;
		}
		value += count;
		data.put(key, value);
	}

	private static void fire() {
		if (_listener != null) {
			_listener.onChanged();
		}
	}
}
