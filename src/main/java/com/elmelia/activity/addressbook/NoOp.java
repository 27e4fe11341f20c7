/*
 * Declares an empty final class with no members of its own.
 */
package com.elmelia.activity.addressbook;

public final class NoOp {
}
