package com.elmelia.eventing;

/**
 * The subscription cookie under its other name: listeners subscribed with it stay registered for
 * as long as its owner keeps it.
 */
public class EventCookie extends EventBus2 {
}
