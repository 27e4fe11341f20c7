/*
 * Callback with no arguments and no result, which EditTextBinding runs on Enter.
 */
package com.jalnetor.commons.binding;

public interface Action {
    public void run();
}
