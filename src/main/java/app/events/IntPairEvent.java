package app.events;

import com.elmelia.eventing.EventBus;

/**
 * Adds nothing to EventBus; only the distinct type sets it apart.
 */
public class IntPairEvent extends EventBus {
}
