/*
 * No-argument callback that ErrorRegistry invokes after each add, remove or clear of its error
 * map.
 */
package com.elmelia.mail;

public interface ErrorsChangeListener {
    void onChanged();
}
