package com.elmelia.eventing;

import java.util.WeakHashMap;

/**
 * Listeners by key, held weakly: a listener stays only while something else keeps it (for
 * example an EventBus2 cookie).
 */
public class ListenerMap<K, V> extends WeakHashMap<K, V> {
}
