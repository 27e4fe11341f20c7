/*
 * Lazily creates one shared Factory on first call, using double-checked locking on a volatile
 * field.
 */
package com.jalnetor.ews;

import android.text.Editable;

import microsoft.exchange.webservices.data.IFactory;

public class EwsPlugin {
	private static volatile IFactory _factory;

	public static IFactory factory() {
		if (_factory == null) {
			synchronized (Editable.Factory.class) {
				if (_factory == null)
					_factory = new Factory();
			}
		}
		return _factory;
	}
}
