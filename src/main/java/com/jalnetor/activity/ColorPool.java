package com.jalnetor.activity;

/**
 * The navigation keys a screen can be asked to handle.
 */
public enum ColorPool {
	BackButton,
	ActionBarHomeButton
}
