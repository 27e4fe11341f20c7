/*
 * Stores one instance per Class key behind synchronized methods; register keys by runtime class,
 * so looking it up by a supertype needs registerAs.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.Map;

public class TypedInstanceRegistry {
	private Map<Class<?>, Object> instances = AndroidUtils.newHashMap();

	public synchronized <T> T get(Class<T> type) {
		return ((T) instances.get(type));
	}

	public synchronized void register(Object instance) {
		Class type = instance.getClass();
		instances.put(type, instance);
	}

	public synchronized <T> void registerAs(T instance, Class<T> type) {
		instances.put(type, instance);
	}
}
