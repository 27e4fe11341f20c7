package com.jalnetor.dropbox;

public final class R {
	private R() {
	}
}
