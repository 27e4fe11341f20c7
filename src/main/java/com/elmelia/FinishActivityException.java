package com.elmelia;

/**
 * Thrown while an activity sets itself up when it has already started another screen and must
 * finish instead of going on; the activity catches it and calls finish().
 */
public class FinishActivityException extends Exception {
	private static final long serialVersionUID = 1L;
}
