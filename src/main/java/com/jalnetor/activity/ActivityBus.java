package com.jalnetor.activity;

import com.elmelia.eventing.EventBus;

/**
 * The bus of one activity, shared by its fragments and helpers under the names they know it by.
 */
public class ActivityBus extends EventBus implements ActivityEvents, FragmentBus, EventHub, ChangeNotifier, ListenerHost,
		FragmentHost, ListenerRegistry, HostActivity, ActivityEventBus {
}
