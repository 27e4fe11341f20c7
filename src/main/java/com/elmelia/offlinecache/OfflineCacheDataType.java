/*
 * Integer codes for how much of a message is cached; the code is part of each entry key.
 */
package com.elmelia.offlinecache;

public class OfflineCacheDataType {
    public static final int Headers = 1;
    public static final int HeadersAndContent = 2;
}
