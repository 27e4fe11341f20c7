/*
 * Empty final class that declares no constants or any other members.
 */
package com.elmelia.autocompletion;

public final class AutocompletionConstants {
}
