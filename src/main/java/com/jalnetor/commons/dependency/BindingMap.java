/*
 * Holds registrations keyed by their requested type, so adding a second Binding for the same type
 * replaces the first one.
 */
package com.jalnetor.commons.dependency;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.Collection;
import java.util.Map;

public class BindingMap {
	private Map<Class<?>, Binding> bindings;

	public BindingMap() {
		bindings = AndroidUtils.newHashMap();
	}

	public void add(Binding binding) {
		bindings.put(binding.type, binding);
	}

	/**
	 * Returns null when no binding was added for the type.
	 */
	public Binding get(Class<?> type) {
		return bindings.get(type);
	}

	public Collection<Binding> all() {
		return bindings.values();
	}
}
