package com.elmelia;

import com.elmelia.eventing.EventBus;

/**
 * Centralized event bus for inter-component communication within one activity.
 * */
public class ActivityEventBus extends EventBus {
}
