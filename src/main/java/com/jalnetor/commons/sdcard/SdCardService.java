package com.jalnetor.commons.sdcard;

import com.google.inject.Inject;

/**
 * Tells whether the shared storage can be used.
 */
public class SdCardService {
	private final SdcardState state;

	@Inject
	public SdCardService(SdcardState state) {
		this.state = state;
	}

	public SdCardState getState() {
		return state.get();
	}
}
