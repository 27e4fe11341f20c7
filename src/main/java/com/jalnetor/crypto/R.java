package com.jalnetor.crypto;

public final class R {
	private R() {
	}
}
