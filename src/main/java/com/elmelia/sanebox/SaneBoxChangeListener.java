package com.elmelia.sanebox;

/**
 * Told when the SaneBox logins or folders change; the events are the ChangeListener ones.
 */
public interface SaneBoxChangeListener extends ChangeListener {
}
