/*
 * Callback with no arguments, onChanged, that carries no details of the change.
 */
package app.mail.listeners;

public interface ChangeListener {
    void onChanged();
}
