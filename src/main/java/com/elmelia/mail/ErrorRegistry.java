/*
 * Keeps a process-wide map from message id to its ErrorContext. Every mutator changes the map
 * while holding the class monitor, then releases it before notifying the ErrorsChangeListener that
 * AppUtils resolves. The notification is sent even when nothing was removed. Readers take the same
 * monitor through static synchronized methods, and OutboxMonitor compares getErrorCount with its
 * message count.
 */
package com.elmelia.mail;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.errors.ErrorContext;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Map;

public class ErrorRegistry {
    /**
     * The class object is the same monitor that the static synchronized readers take, so reads and
     * writes exclude each other.
     */
    private static Class<?> lock = ErrorRegistry.class;
    private static Map<Integer, ErrorContext> errors = AndroidUtils.newHashMap();

    public static void addError(Integer messageId, ErrorContext errorContext) {
        synchronized (lock) {
            errors.put(messageId, errorContext);
        }

        notifyChanged();
    }

    public static void clearErrors() {
        synchronized (lock) {
            errors.clear();
        }
        notifyChanged();
    }

    public static void removeResolved() {
        synchronized (lock) {
            // The keys are copied first so entries can be removed while looping. Only connectivity
            // errors are dropped; every other error stays registered.
            List<Integer> keys = AndroidUtils.copyList(errors.keySet());
            for (Integer key : keys) {
                ErrorContext error = errors.get(key);
                if (!error.isConnectivityError())
                    continue;

                errors.remove(key);
            }
        }

        notifyChanged();
    }

    public static synchronized boolean hasError(Integer messageId) {
        return errors.containsKey(messageId);
    }

    private static void notifyChanged() {
        AppUtils.getInstance(ErrorsChangeListener.class).onChanged();
    }

    public static synchronized ErrorContext getError(Integer messageId) {
        return errors.get(messageId);
    }

    public static synchronized int getErrorCount() {
        return errors.size();
    }

    public static void removeError(Integer messageId) {
        synchronized (lock) {
            errors.remove(messageId);
        }

        notifyChanged();
    }
}
