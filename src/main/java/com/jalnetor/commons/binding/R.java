package com.jalnetor.commons.binding;

public final class R {
	private R() {
	}
}
