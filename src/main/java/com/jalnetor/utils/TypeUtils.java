package com.jalnetor.utils;

/**
 * Which types are written as plain values (see JsonBinder).
 */
public class TypeUtils {
	public static boolean isSimpleType(Class<?> klass) {
		return JsonBinder.isSimpleType(klass);
	}
}
