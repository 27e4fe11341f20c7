/*
 * Binding that is bound to the given view as soon as it is constructed.
 */
package com.jalnetor.commons.binding;

import android.view.View;

public class ViewBinding extends Binding {
    public ViewBinding(View view) {
        setView(view);
    }
}
