package com.jalnetor.commons.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reflection helpers. Members are made accessible before use, and reflection failures are
 * rethrown unchecked.
 */
public class ReflectionUtils {
	@SuppressWarnings("unchecked")
	public static <T> T[] newArray(Class<T> type, int size) {
		return (T[]) Array.newInstance(type, size);
	}

	public static <T> T[] newTypedArray(Class<T> type, int size) {
		return newArray(type, size);
	}

	public static <T> T newInstance(Class<T> type) throws NoSuchMethodException, InstantiationException,
			IllegalAccessException, InvocationTargetException {
		Constructor<T> c = type.getDeclaredConstructor();
		c.setAccessible(true);
		return c.newInstance();
	}

	public static <T, P> T newInstance(Class<T> type, Class<P> parameterType, P argument) throws NoSuchMethodException,
			InstantiationException, IllegalAccessException, InvocationTargetException {
		Constructor<T> c = type.getDeclaredConstructor(parameterType);
		c.setAccessible(true);
		return c.newInstance(argument);
	}

	public static <T, P> T createInstance(Class<T> type, Class<P> parameterType, P argument) throws NoSuchMethodException,
			InstantiationException, IllegalAccessException, InvocationTargetException {
		return newInstance(type, parameterType, argument);
	}

	/**
	 * The field is looked up in type and then in its superclasses.
	 */
	public static Field getField(Class<?> type, String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// Try the superclass.
			}
		}
		throw new RuntimeException(new NoSuchFieldException(type.getName() + "." + name));
	}

	public static Object getFieldValue(Class<?> type, Object target, String name) {
		try {
			return getField(type, name).get(target);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static void setFieldValue(Class<?> type, Object target, String name, Object value) {
		try {
			getField(type, name).set(target, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static void setField(Class<?> type, String name, Object value) {
		setFieldValue(type, null, name, value);
	}

	private static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, parameterTypes);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// Try the superclass.
			}
		}
		throw new NoSuchMethodException(type.getName() + "." + name);
	}

	public static Object invokeMethod(Class<?> type, Object target, String name) {
		try {
			return findMethod(type, name).invoke(target);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static Object invoke(Object target, String name) {
		return invokeMethod(target.getClass(), target, name);
	}

	public static Object callMethod(Object target, String name) {
		return invoke(target, name);
	}

	public static Object invoke(Object target, String name, Class<?> parameterType, Object argument) {
		try {
			return findMethod(target.getClass(), name, parameterType).invoke(target, argument);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static Object invokeStatic(Class<?> type, String name) {
		return invokeMethod(type, null, name);
	}

	public static Object invokeStatic(Class<?> type, String name, Class<?> parameterType, Object argument) {
		try {
			return findMethod(type, name, parameterType).invoke(null, argument);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean isStatic(Field field) {
		return Modifier.isStatic(field.getModifiers());
	}

	public static boolean isStaticField(Field field) {
		return isStatic(field);
	}

	/**
	 * An instance field that is neither final nor transient.
	 */
	public static boolean isSettable(Field field) {
		int m = field.getModifiers();
		return !Modifier.isStatic(m) && !Modifier.isFinal(m) && !Modifier.isTransient(m);
	}

	public static boolean isBindable(Field field) {
		return isSettable(field);
	}

	public static boolean isSubclassOf(Class<?> type, Class<?> base) {
		return base.isAssignableFrom(type);
	}

	public static boolean isInstance(Object value, Class<?> type) {
		return type.isInstance(value);
	}

	private static List<Field> instanceFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/**
	 * True when other is of the same class and every instance field, inherited ones included,
	 * is equal (arrays by content).
	 */
	public static boolean fieldsEqual(Object a, Object b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null || a.getClass() != b.getClass()) {
			return false;
		}
		try {
			for (Field field : instanceFields(a.getClass())) {
				if (!Arrays.deepEquals(new Object[]{field.get(a)}, new Object[]{field.get(b)})) {
					return false;
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return true;
	}

	public static boolean equalsByFields(Object a, Object b) {
		return fieldsEqual(a, b);
	}

	public static int fieldsHashCode(Object a) {
		List<Object> values = new ArrayList<Object>();
		try {
			for (Field field : instanceFields(a.getClass())) {
				values.add(field.get(a));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return Arrays.deepHashCode(values.toArray());
	}
}
