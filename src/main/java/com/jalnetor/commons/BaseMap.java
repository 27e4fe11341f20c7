package com.jalnetor.commons;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Set;

/**
 * AbstractMap with its key set and values views cached in fields a subclass can fill.
 */
public abstract class BaseMap<K, V> extends AbstractMap<K, V> {
	protected Set<K> keySetCache;
	protected Collection<V> valuesCache;
}
