/*
 * Produces timestamps as whole seconds since the epoch, taken from a Clock that setClock can
 * replace. Integer division drops the milliseconds: currentMillis 1000500 gives "1000". The nonce
 * adds a random int to those seconds, so 1000 plus a random 42 gives "1042", and the sum may be
 * negative.
 */
package org.scribe.services;

import java.util.Random;

public class TimestampGenerator implements TimestampService {
	private Clock clock = new Clock();

	private Long currentSeconds() {
		return Long.valueOf(this.clock.currentMillis().longValue() / 1000L);
	}

	@Override
	public String getTimestamp() {
		return String.valueOf(currentSeconds());
	}

	@Override
	public String getNonce() {
		return String.valueOf(currentSeconds().longValue() + this.clock.nextNonce().intValue());
	}

	void setClock(Clock clock) {
		this.clock = clock;
	}

	static class Clock {
		private final Random random = new Random();

		Long currentMillis() {
			return Long.valueOf(System.currentTimeMillis());
		}

		Integer nextNonce() {
			return Integer.valueOf(this.random.nextInt());
		}
	}
}
