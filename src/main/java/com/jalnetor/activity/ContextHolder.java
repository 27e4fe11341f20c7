package com.jalnetor.activity;

import android.content.Context;

/**
 * Something that has a context to show UI with.
 */
public interface ContextHolder {
	Context getContext();
}
