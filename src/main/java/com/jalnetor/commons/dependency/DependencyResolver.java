package com.jalnetor.commons.dependency;

public class DependencyResolver extends Dependencies {
	public static <T> T resolve(Class<T> type) {
		return getInstance3(type);
	}

	public static <T> T getInstance(Class<T> type) {
		return getInstance3(type);
	}
}
