package com.jalnetor.commons.utils;

/**
 * A URI string split at its last slash: first is the part before it, second the (still encoded)
 * part after it.
 */
public class UriParts {
	public String first;
	public String second;
}
