package com.jalnetor.ical;

public final class R {

	private R() {
	}
}
