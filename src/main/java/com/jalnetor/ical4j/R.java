package com.jalnetor.ical4j;

// Placeholder for resources.

public final class R {
	private R() {
	}
}
