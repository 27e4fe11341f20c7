package com.jalnetor.commons;

public interface Condition<T> {
	boolean matches(T item);
}
