/*
 * Receives clicks routed through Binding.performClick, along with the clicked binding.
 */
package com.jalnetor.commons.binding;

public interface BindingListener {
    public void onClick(Binding binding);
}
