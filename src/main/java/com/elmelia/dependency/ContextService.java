/*
 * Supplies the application Context through IContextService by delegating every call to
 * Di.getAppContext(), holding no state of its own.
 */
package com.elmelia.dependency;

import android.content.Context;

import com.elmelia.IContextService;

public class ContextService implements IContextService {
    @Override
    public Context getAppContext() {
        return Di.getAppContext();
    }
}
