/*
 * Keeps a name-to-value map for each thread. A thread gets its own HashMap on its first get or
 * put, so a value put on one thread is never seen by another.
 */
package com.jalnetor.ews.commons.threading;

import com.jalnetor.ews.commons.utils.XU;

import java.util.Map;

public class XTlsBase {
	@SuppressWarnings("unchecked")
	public static <T> T get( Object name ) {
		return (T) Map.get().get( name );
	}

	public static void put( Object name, Object value ) {
		Map.get().put( name, value );
	}

	protected static ThreadLocal<Map<Object, Object>> Map = new ThreadLocal<Map<Object, Object>>() {
		@Override
		protected Map<Object, Object> initialValue() {
			return XU.map();
		}
	};
}
