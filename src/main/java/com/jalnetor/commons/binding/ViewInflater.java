/*
 * Turns a layout id into a Binding. With a LayoutInflater, it inflates the layout without a parent
 * and wraps it in a ViewBinding. Without one, it returns an unbound Binding that keeps its state
 * in fields.
 */
package com.jalnetor.commons.binding;

import android.view.LayoutInflater;
import android.view.View;

public class ViewInflater {
    private LayoutInflater inflater;

    public ViewInflater() {
    }

    public static ViewInflater create() {
        return new ViewInflater();
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public Binding inflateBinding(int layout) {
        if (inflater != null) {
            View view = inflater.inflate(layout, null);
            return new ViewBinding(view);
        } else
            return new Binding();
    }

    public ViewInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }
}
