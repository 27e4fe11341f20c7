package com.elmelia.exceptions;

/**
 * The item is larger than the offline cache may hold, so it is not cached.
 */
public class OfflineCacheItemTooBigException extends Exception {
    private static final long serialVersionUID = 1L;

    public OfflineCacheItemTooBigException() {
        super("Offline cache item too big");
    }
}
