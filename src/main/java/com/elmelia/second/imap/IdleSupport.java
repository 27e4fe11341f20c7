/*
 * Empty final class with no members; it declares nothing to use.
 */
package com.elmelia.second.imap;

public final class IdleSupport {
}
