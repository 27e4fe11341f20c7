/*
 * Declares clear, start and stop operations for implementing classes to provide.
 */
package com.jalnetor.logging;

public interface Lifecycle {
    void clear();

    void start();

    void stop();
}
