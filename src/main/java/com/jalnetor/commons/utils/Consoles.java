/*
 * Exposes one shared String callback that prints each value it receives to standard output on its
 * own line.
 */
package com.jalnetor.commons.utils;

public class Consoles {
	public static final Callback2<String> printer = new Callback2<String>() {
		@Override
		public void accept(String x1) {
			System.out.println(x1);
		}
	};

	interface Callback2<T> {
		void accept(T value);
	}
}
