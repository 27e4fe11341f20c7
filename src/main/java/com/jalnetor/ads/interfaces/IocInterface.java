package com.jalnetor.ads.interfaces;

/**
 * How code loaded from the ads plugin asks the app for its dependencies.
 */
public interface IocInterface {
	<T> T get(Class<T> clazz);
}
