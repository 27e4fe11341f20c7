package com.jalnetor.commons.sdcard;

/**
 * The shared storage's state at one moment.
 */
public class SdCardState {
	public boolean mounted;
	public boolean writable;
}
