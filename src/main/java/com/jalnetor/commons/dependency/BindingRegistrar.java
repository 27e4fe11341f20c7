/*
 * Builds Binding records and adds them to a BindingMap, by default the shared GlobalContainer map
 * that RegistryModule reads when Guice configures it. Each method fills only the fields its kind
 * of binding needs, and a later call for the same type replaces the earlier record.
 */
package com.jalnetor.commons.dependency;

public class BindingRegistrar {
	private BindingMap container;

	public BindingRegistrar() {
		this(GlobalContainer.container);
	}

	private void register(Binding binding) {
		container.add(binding);
	}

	/**
	 * Neither implementation nor instance is set, so RegistryModule binds the type to itself.
	 */
	public <T> void bind(Class<T> clazz) {
		var b = new Binding<T, T>();
		b.type = clazz;
		register(b);
	}

	public <T, T2 extends T> void bindTo(Class<T> clazz, Class<T2> clazz2) {
		final var b = new Binding<T, T2>();
		b.type = clazz;
		b.implementation = clazz2;
		register(b);
	}

	public <T, T2 extends T> void bindInstance(final Class<T> tClass, final T2 instance) {
		var b = new Binding<T, T2>();
		b.type = tClass;
		b.instance = instance;
		register(b);
	}

	public <T> void bindSingleton(final Class<T> tClass) {
		var b = new Binding<T, T>();
		b.type = tClass;
		b.singleton = true;
		register(b);
	}

	public <T, T2 extends T> void bindSingletonTo(final Class<T> tClass, final Class<T2> t2Class) {
		var b = new Binding<T, T2>();
		b.type = tClass;
		b.implementation = t2Class;
		b.singleton = true;
		register(b);
	}

	/**
	 * Binds into the given map; RegistryModule reads only GlobalContainer's map, so these
	 * registrations reach Guice only if this is that map.
	 */
	public BindingRegistrar(BindingMap container) {
		this.container = container;
	}
}
