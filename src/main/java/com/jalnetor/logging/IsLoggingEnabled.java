/*
 * Answers whether logging is on for the calling thread: the Password track forces true, and
 * otherwise a per-thread flag decides, true by default and set by nope and yes.
 */
package com.jalnetor.logging;

import com.jalnetor.commons.diagnostic.Track;

public class IsLoggingEnabled {
    private static ThreadLocal<Boolean> loggingOverride = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return true;
        }
    };

    public static boolean get() {
        if (Track.isEnabled("Password")) {
            return true;
        }
        return loggingOverride.get().booleanValue();
    }

    public static void nope() {
        loggingOverride.set(false);
    }

    public static void yes() {
        loggingOverride.set(true);
    }
}
