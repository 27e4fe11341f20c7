package com.jalnetor.commons.alex;

public final class R {
	private R() {
	}
}
