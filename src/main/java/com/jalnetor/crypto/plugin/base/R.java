package com.jalnetor.crypto.plugin.base;

public final class R {
	private R() {
	}
}
