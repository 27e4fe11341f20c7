/*
 * Answers context requests with whatever Context ServiceLocator currently holds, which is null
 * until it is set.
 */
package com.elmelia.dependency;

import android.content.Context;

import com.elmelia.ContextProvider;

public class AppContextProvider implements ContextProvider {

	@Override
	public Context getContext() {
		return ServiceLocator.getContext();
	}

}
