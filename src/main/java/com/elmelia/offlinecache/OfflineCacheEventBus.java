/*
 * Event bus type for the offline cache; it adds nothing to EventBus.
 */
package com.elmelia.offlinecache;

import com.elmelia.eventing.EventBus;

public class OfflineCacheEventBus extends EventBus {
}
