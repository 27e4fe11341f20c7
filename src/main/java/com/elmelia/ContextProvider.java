/*
 * An abstraction for anything that can supply an Android Context.
 */
package com.elmelia;

import android.content.Context;

public interface ContextProvider {

	Context getContext();

}
