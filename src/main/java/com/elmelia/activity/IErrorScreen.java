/*
 * Contract for showing an error screen from plain text, from an exception, or from an exception
 * with its protocol and domain.
 */
package com.elmelia.activity;

public interface IErrorScreen {
    void show(String text);

    void show(Exception error);

    void show(Exception error, String protocol, String domain);
}
