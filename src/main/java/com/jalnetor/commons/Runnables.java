package com.jalnetor.commons;

/**
 * Shared runnables.
 */
public class Runnables {
	public static final Runnable EMPTY_RUNNABLE = Listeners.EMPTY_RUNNABLE;
}
