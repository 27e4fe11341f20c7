/*
 * Declares an empty final class with no members.
 */
package com.elmelia.models;

public final class Constants {
}
