/*
 * Supplies an instance; BindingSource.obtainBinding uses it to make a row binding when none is
 * reused.
 */
package com.jalnetor.commons.binding;

public interface Factory<T> {
    T create();
}
