package com.jalnetor.commons.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies the state of one object into another of the same class.
 */
public class ObjectCopier {

	/**
	 * Sets every non-static field of target (declared in its class and superclasses) to the value
	 * the field has in source. A null source leaves target as it is.
	 */
	public static void copy(Object target, Object source) {
		if (source == null) {
			return;
		}
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isFinal(m)) {
					continue;
				}
				try {
					f.setAccessible(true);
					f.set(target, f.get(source));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
