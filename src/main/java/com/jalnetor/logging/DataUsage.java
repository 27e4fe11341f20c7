/*
 * Keeps process-wide per-name byte totals for reads and writes and notifies one optional listener
 * after each change. Updates and snapshots share one lock, and the listener is called only after
 * that lock is released.
 */
package com.jalnetor.logging;

import java.util.HashMap;
import java.util.Map;

public class DataUsage {
    private static Listener listener;
    private static Totals totals = new Totals();
    private static Object lock = new Object();

    public interface Listener {
        void onChanged();
    }

    public static class Totals {
        public Map<String, Integer> readBytes = new HashMap<>();
        public Map<String, Integer> writeBytes = new HashMap<>();
    }

    /**
     * A missing name starts at zero: adding 3 to an absent key stores 3, and adding 3 to a stored
     * 5 stores 8.
     */
    private static void accumulate(Map<String, Integer> map, String str, int i) {
        Integer num = map.get(str);
        if (num == null) {
            num = 0;
        }
        map.put(str, Integer.valueOf(num.intValue() + i));
    }

    public static void addRead(String str, int i) {
        synchronized (lock) {
            accumulate(totals.readBytes, str, i);
        }
        notifyListener();
    }

    public static void addWrite(String str, int i) {
        synchronized (lock) {
            accumulate(totals.writeBytes, str, i);
        }
        notifyListener();
    }

    private static void notifyListener() {
        // Reads the field once, so a concurrent listener change cannot make the null check and the
        // call see different values.
        Listener current = listener;
        if (current != null) {
            current.onChanged();
        }
    }

    public static void reset() {
        synchronized (lock) {
            totals.readBytes.clear();
            totals.writeBytes.clear();
        }
        notifyListener();
    }

    public static synchronized void setListener(Listener newListener) {
        listener = newListener;
    }

    public static Totals snapshot() {
        synchronized (lock) {
            // Copies both maps so callers can iterate them without the lock while counting goes
            // on.
            Totals copy = new Totals();
            copy.readBytes = new HashMap<>(totals.readBytes);
            copy.writeBytes = new HashMap<>(totals.writeBytes);
            return copy;
        }
    }
}
