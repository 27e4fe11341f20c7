package com.jalnetor.commons;

public interface Filter<T> {
	boolean get(T item);
}
