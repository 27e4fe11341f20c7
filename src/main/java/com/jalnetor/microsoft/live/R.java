package com.jalnetor.microsoft.live;

public final class R {

	private R() {
	}
}
