package com.jalnetor.clouds;

public final class R {
	private R() {
	}
}
