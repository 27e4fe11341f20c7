/*
 * Static shortcut to the binding stored under a view's "binding" tag.
 */
package com.jalnetor.commons.binding;

import android.view.View;

public class BindingLookup {
    public static <T extends Binding> T lookup(View view) {
        return Bindings.getBinding(view);
    }
}
