package com.elmelia.dependency;

import android.content.Context;

/**
 * The application context, available before any injector is built. AppCore sets it at start
 * through ServiceLocator.setContext.
 */
public class Di0 {
    public static Context getAppContext() {
        return ServiceLocator.getContext();
    }
}
