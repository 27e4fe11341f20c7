package com.jalnetor.commons;

/**
 * Told when the window's visibility changes; the window fires it as Dialogs, which this extends.
 */
public interface VisibilityListener extends Dialogs {
}
