/*
 * Callback with no arguments, onDone, that carries no result data.
 */
package app.mail.listeners;

public interface DoneListener {
    void onDone();
}
