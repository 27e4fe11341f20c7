/*
 * Empty final class with no members; it cannot be subclassed.
 */
package com.elmelia;

public final class NoInstances {

}
