package com.jalnetor.boxcom;

public final class R {
	
	private R() {
	}

}
