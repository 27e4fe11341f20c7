/*
 * Listener that is told about a changed string value through one method.
 */
package com.elmelia;

public interface StringChangeListener {
    void onChanged(String value);
}
