package com.elmelia.eventing;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listeners are registered under an owner (an EventBus2 cookie) and are typed by their interface.
 * The bus holds owners and listeners weakly; the owner keeps its listeners reachable, so they go
 * away with the object that holds the cookie. fire(type) and its other names return a proxy of
 * the interface: each call on it is made, in registration order and on the calling thread, on
 * every live listener implementing that interface. An exception thrown by a listener reaches the
 * caller and stops the rest.
 */
public class EventBus {
	private static class Entry {
		final WeakReference<Object> owner;
		final WeakReference<Object> listener;
		/**
		 * Set for listeners added without a cookie, which the bus itself keeps.
		 */
		final Object held;

		Entry(Object owner, Object listener, boolean hold) {
			this.owner = new WeakReference<Object>(owner);
			this.listener = new WeakReference<Object>(listener);
			this.held = hold ? listener : null;
		}
	}

	private final List<Entry> entries = new ArrayList<Entry>();

	private void addEntry(Object owner, Object listener, boolean hold) {
		synchronized (entries) {
			Iterator<Entry> it = entries.iterator();
			while (it.hasNext()) {
				Entry e = it.next();
				if (e.owner.get() == null || e.listener.get() == null) {
					it.remove();
				}
			}
			entries.add(new Entry(owner, listener, hold));
		}
	}

	void removeOwner(Object owner) {
		synchronized (entries) {
			Iterator<Entry> it = entries.iterator();
			while (it.hasNext()) {
				Object o = it.next().owner.get();
				if (o == null || o == owner) {
					it.remove();
				}
			}
		}
	}

	private List<Object> listenersOf(Class<?> type) {
		List<Object> r = new ArrayList<Object>();
		synchronized (entries) {
			for (Entry e : entries) {
				Object l = e.listener.get();
				if (l != null && e.owner.get() != null && type.isInstance(l)) {
					r.add(l);
				}
			}
		}
		return r;
	}

	/**
	 * True when a live listener implements the interface, so a call through fire(type) reaches it.
	 */
	public boolean hasListener(Class<?> type) {
		return !listenersOf(type).isEmpty();
	}

	public void subscribe(EventBus2 cookie, Object listener) {
		cookie.hold(listener, this);
		addEntry(cookie, listener, false);
	}

	/**
	 * Registers the listener for as long as this bus lives.
	 */
	public void add(Object listener) {
		addEntry(this, listener, true);
	}

	/**
	 * Registers the listener for as long as the owner lives.
	 */
	public void add(Object owner, Object listener) {
		addEntry(owner, listener, true);
	}

	/**
	 * With an owner that is not a cookie (for example another bus), the listener stays for as long
	 * as the owner lives.
	 */
	public void subscribe(Object owner, Object listener) {
		add(owner, listener);
	}

	public void addListener(Object owner, Object listener) {
		add(owner, listener);
	}

	public void register(Object owner, Object listener) {
		add(owner, listener);
	}

	public void addListener(EventBus2 cookie, Object listener) {
		subscribe(cookie, listener);
	}

	public void register(EventBus2 cookie, Object listener) {
		subscribe(cookie, listener);
	}

	@SuppressWarnings("unchecked")
	public <T> T fire(final Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class) {
					return method.invoke(this, args);
				}
				Object result = null;
				for (Object l : listenersOf(type)) {
					try {
						result = method.invoke(l, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}
				if (result == null && method.getReturnType().isPrimitive()) {
					return defaultValue(method.getReturnType());
				}
				return result;
			}
		});
	}

	private static Object defaultValue(Class<?> c) {
		if (c == boolean.class) {
			return Boolean.FALSE;
		}
		if (c == char.class) {
			return Character.valueOf((char) 0);
		}
		if (c == long.class) {
			return Long.valueOf(0);
		}
		if (c == float.class) {
			return Float.valueOf(0);
		}
		if (c == double.class) {
			return Double.valueOf(0);
		}
		if (c == int.class) {
			return Integer.valueOf(0);
		}
		if (c == short.class) {
			return Short.valueOf((short) 0);
		}
		if (c == byte.class) {
			return Byte.valueOf((byte) 0);
		}
		return null;
	}

	public <T> T get(Class<T> type) {
		return fire(type);
	}

	public <T> T getListener(Class<T> type) {
		return fire(type);
	}

	public <T> T getProxy(Class<T> type) {
		return fire(type);
	}

	public <T> T getPublisher(Class<T> type) {
		return fire(type);
	}

	public <T> T getCallback(Class<T> type) {
		return fire(type);
	}

	public <T> T dispatch(Class<T> type) {
		return fire(type);
	}

	public <T> T emit(Class<T> type) {
		return fire(type);
	}

	public <T> T raise(Class<T> type) {
		return fire(type);
	}

	public <T> T listeners(Class<T> type) {
		return fire(type);
	}

	public <T> T observe(Class<T> type) {
		return fire(type);
	}

	public <T> T publisher(Class<T> type) {
		return fire(type);
	}

	public <T> T broadcast(Class<T> type) {
		return fire(type);
	}

	public <T> T e(Class<T> type) {
		return fire(type);
	}
}
