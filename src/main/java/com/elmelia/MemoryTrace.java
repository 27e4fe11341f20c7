/*
 * Debug helpers under the Memory tag. traceObject logs an object's class name and hex hash.
 * gcAndReport requests garbage collection twice, then passes its class filter to a ClassCallback
 * listener obtained through DependencyLocator.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import app.events.IntPairEvent;

public class MemoryTrace {

	public static void traceObject(Object object, Class<?> breakOnClass) {
		// A null filter logs every object; otherwise only objects of exactly that class are
		// logged, not subclasses.
		if (breakOnClass != null && !breakOnClass.equals(object.getClass())) {
			return;
		}

		String objectHash = Integer.toHexString(object.hashCode());
		Track.me("Memory", "%s (%s)", object.getClass().getName(), objectHash);
	}

	public static void collectMemory() {
		gcAndReport(null);
	}

	public static void gcAndReport(Class<?> breakOnClass) {
		Track.me("Memory", "ping");

		System.gc();
		System.gc();

		DependencyLocator.getInstance(IntPairEvent.class).getListener(ClassCallback.class).onPing(breakOnClass);
	}
}
