package com.jalnetor.commons;

public final class R {

	private R() {
	}
}
