/*
 * Declares an application-level event bus type that adds nothing to the inherited EventBus.
 */
package com.elmelia;

import com.elmelia.eventing.EventBus;

public class AppEventBus extends EventBus {
}
