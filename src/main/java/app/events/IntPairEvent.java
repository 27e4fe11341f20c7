package app.events;

import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;

/**
 * The app-wide bus. Besides the EventBus names, parts of the app know its two operations as:
 * b, listen and track for subscribe; getInstance, getDispatcher, getService and forType for get
 * (a proxy that calls every listener of the type).
 */
public class IntPairEvent extends EventBus implements com.jalnetor.commons.events.EventBus {
	public void b(EventBus2 cookie, Object listener) {
		subscribe(cookie, listener);
	}

	public void listen(EventBus2 cookie, Object listener) {
		subscribe(cookie, listener);
	}

	public void track(EventBus2 cookie, Object listener) {
		subscribe(cookie, listener);
	}

	public <T> T getInstance(Class<T> type) {
		return get(type);
	}

	public <T> T getDispatcher(Class<T> type) {
		return get(type);
	}

	public <T> T getService(Class<T> type) {
		return get(type);
	}

	public <T> T forClass(Class<T> type) {
		return get(type);
	}

	public <T> T forType(Class<T> type) {
		return get(type);
	}

	public <T> T broadcast(Class<T> type) {
		return get(type);
	}
}
