/*
 * Per-account Guice module that binds only Context, to the value Di0.getAppContext() returns when
 * the injector is created; other types fall back to Guice's just-in-time bindings.
 */
package com.elmelia.dependency;

import android.content.Context;

public class IocAccountModule extends AbstractModuleWithBindingUtils {
    @Override
    protected void configure() {
        Context appContext = Di0.getAppContext();
        bind(Context.class).toInstance(appContext);
    }
}
