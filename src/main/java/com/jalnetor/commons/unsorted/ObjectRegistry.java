/*
 * Maps random UUID names to weakly held objects, so an object can be handed to an activity through
 * a string extra; all access is synchronized on the class.
 */
package com.jalnetor.commons.unsorted;

import com.jalnetor.commons.utils.AppUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;

public class ObjectRegistry {

    private static Map<String, WeakReference<Object>> references = AppUtils.newHashMap();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T lookup(String name) {
        Reference<Object> ref = references.get(name);
        if (ref == null)
            return null;
        // Returns null once the referent has been garbage collected, while the stale entry itself
        // stays in the map until unregistered.
        return (T)ref.get();
    }

    public static synchronized String register(Object object) {
        String name = AppUtils.randomUuid();
        WeakReference<Object> ref = new WeakReference<Object>(object);
        references.put(name, ref);
        return name;
    }

    public static synchronized void unregister(String name) {
        references.remove(name);
    }
}
