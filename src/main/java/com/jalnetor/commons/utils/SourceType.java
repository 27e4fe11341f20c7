package com.jalnetor.commons.utils;

/**
 * Tells whether a value came from a message header or was typed by the user.
 */
public enum SourceType {
	Header, TypedByUser
}
