package com.jalnetor.commons.alex.after;

public final class R {
	private R() {
	}
}
