/*
 * Empty final class; its annotation suppresses unused-declaration warnings on it.
 */
package com.elmelia.autocompletion;

@SuppressWarnings("UnusedDeclaration")
public final class AutocompletionStub {
}
