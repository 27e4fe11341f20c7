package com.jalnetor.commons.utils;

/**
 * How a confirmation dialog looks.
 */
public enum DialogStyle {
	/**
	 * The platform's OK and Cancel buttons.
	 */
	DEFAULT
}
