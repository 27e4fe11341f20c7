/*
 * Small shared helpers: unchecked casts, typed array copies, null-tolerant string and object
 * checks, map creation, stack-trace logging and starting named threads.
 */
package com.jalnetor.ews.commons.utils;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class XU {
	public static Locale en = new Locale( "en" );

	@SuppressWarnings("unchecked")
	public static <T> T cast( Object data ) {
		return (T) data;
	}

	/**
	 * Creates an array of clazz's component type and copies each element across. An element that
	 * is not assignable to that type throws ArrayStoreException on store.
	 */
	public static <T, TFrom> T[] copy( TFrom[] source, Class<? extends T[]> clazz ) {
		@SuppressWarnings("unchecked")
		T[] data = (T[]) Array.newInstance( clazz.getComponentType(), source.length );
		for (int i = 0; i < source.length; i++)
			data[ i ] = (T) source[ i ];

		return data;
	}

	/**
	 * A null s gives false rather than an exception.
	 */
	public static boolean endsWith( String s, String t ) {
		if (s == null) {
			return false;
		}
		return s.endsWith( t );
	}

	/**
	 * Two nulls are equal and a single null is unequal; otherwise one.equals(two) decides.
	 */
	public static <T> boolean equals( T one, T two ) {
		if (one == null && two == null) {
			return true;
		}
		if (one != null && two != null) {
			return one.equals(two);
		}

		return false;
	}

	/**
	 * s must not be null, or this throws NullPointerException.
	 */
	public static boolean isEmpty( String s ) {
		return s.length() == 0;
	}

	public static <K, V> Map<K, V> map() {
		return new HashMap<K, V>();
	}

	public static Thread start( Class<?> clazz, final Runnable task ) {
		return start( clazz.getName(), task );
	}

	/**
	 * Prints the stack trace to standard error and ignores null.
	 */
	public static void track( Exception e ) {
		if (e == null) {
			return;
		}
		e.printStackTrace();
	}

	/**
	 * Starts the thread and returns it. The name must not be null because isEmpty dereferences it,
	 * and an empty name keeps the default thread name.
	 */
	public static Thread start( String name, final Runnable task ) {
		Runnable safeTask = new Runnable() {
			@Override
			public void run() {
				task.run();
			}
		};

		Thread thread = new Thread( safeTask );
		if (!isEmpty( name )) {
			thread.setName( name );
		}
		thread.start();
		return thread;
	}
}
