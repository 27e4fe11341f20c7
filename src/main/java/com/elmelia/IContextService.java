/*
 * Contract for supplying the Android application Context to code that needs it.
 */
package com.elmelia;

import android.content.Context;

public interface IContextService {
	Context getAppContext();
}
