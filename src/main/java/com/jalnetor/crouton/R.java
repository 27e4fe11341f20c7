package com.jalnetor.crouton;

public final class R {
	private R() {
	}
}
