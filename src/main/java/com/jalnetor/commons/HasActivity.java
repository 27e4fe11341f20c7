package com.jalnetor.commons;

import android.app.Activity;

/**
 * A fragment or view that knows its host activity even when it is not attached the usual way.
 */
public interface HasActivity {
	Activity getHostActivity();
}
