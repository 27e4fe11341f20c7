/*
 * Where cached files live; for Sdcard, the cache first checks whether the card is ejected.
 */
package com.elmelia.offlinecache;

public enum OfflineCacheLocation {
    Phone, Sdcard
}
