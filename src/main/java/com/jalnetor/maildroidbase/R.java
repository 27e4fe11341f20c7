package com.jalnetor.maildroidbase;

public final class R {

	private R() {
	}
}
