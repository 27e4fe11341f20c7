/*
 * Plain record for one registration: the requested type, an optional implementation or instance,
 * and a singleton flag.
 */
package com.jalnetor.commons.dependency;

public class Binding<T, T2 extends T> {
	public Class<T> type;
	public Class<T2> implementation;
	public Object instance;
	public boolean singleton;
}
