package com.elmelia;

import com.elmelia.eventing.EventBus;

/**
 * Centralized event bus for inter-component communication within a particular account.
 * */
public class AccountEventBus extends EventBus {
}
