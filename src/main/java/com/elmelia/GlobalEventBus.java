/*
 * An EventBus subclass that adds nothing, giving the app-wide bus its own type.
 */
package com.elmelia;

import com.elmelia.eventing.EventBus;

public class GlobalEventBus extends EventBus {
}
