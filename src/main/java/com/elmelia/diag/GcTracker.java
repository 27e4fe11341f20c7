/*
 * Reports tracked live instances per class name through Track. dump() walks every class name in
 * sorted order. The dump overloads log a count for one class and, past a threshold, each
 * instance's hash code and constructor call stack. Every read of the class-name map happens under
 * _lock.
 */
package com.elmelia.diag;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class GcTracker {
    private static ReferenceQueue<Object> phantomQueue;
    private static Object _lock = new Object();
    private static HashMap<PhantomReference<Object>, GcTrackerInstanceEntry> _ref2entry = new HashMap<PhantomReference<Object>, GcTrackerInstanceEntry>();
    private static HashMap<String, HashSet<GcTrackerInstanceEntry>> _className2entries = new HashMap<String, HashSet<GcTrackerInstanceEntry>>();

    private GcTracker() {
    }

    public static void onCtor(Object instance) {
    }

    public static void dump() {
        synchronized (_lock) {
            // The keys are copied and sorted so the output follows a stable alphabetical order,
            // which HashMap key order does not give.
            ArrayList<String> classNames = new ArrayList<String>(_className2entries.keySet());
            Collections.sort(classNames);

            for (String className : classNames) {
                // A threshold of 0 means that any class with at least one entry also gets the
                // detailed listing.
                dump(className, 0);
            }
        }
    }

    public static void dump(Class<?> type) {
        dump(type, 0);
    }

    public static void dump(Class<?> type, int normal) {
        synchronized (_lock) {
            dump(type.getName(), normal);
        }
    }

    /**
     * Logs the count under GcShort, and logs details under GcDeep only when the count exceeds
     * normal. For example, normal 2 with three entries logs "3: name" plus three blocks, while a
     * class never seen logs "0: name". The lock is re-entered from the public overloads, which
     * Java monitors permit.
     */
    private static void dump(String className, int normal) {
        synchronized (_lock) {
            HashSet<GcTrackerInstanceEntry> entries = _className2entries.get(className);
            if (entries == null) {
                Track.it("0: " + className, Track.GcShort);
            } else {
                Track.it(entries.size() + ": " + className, Track.GcShort);

                if (entries.size() > normal) {
                    StringBuilder sb = new StringBuilder();

                    for (GcTrackerInstanceEntry entry : entries) {
                        sb.append(" --- ");
                        sb.append("\r\n Name: " + className);
                        sb.append("\r\n HashCode: " + entry.hashCode);
                        sb.append("\r\n Ctor call stack: \r\n" + entry.ctorCallStack);
                        sb.append("\r\n --- ");
                    }
                    Track.it(sb.toString(), Track.GcDeep);
                }
            }
        }
    }

}
