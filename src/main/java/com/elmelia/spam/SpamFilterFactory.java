/*
 * Declares an empty final class without fields or methods.
 */
package com.elmelia.spam;

public final class SpamFilterFactory {
}
