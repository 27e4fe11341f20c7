/*
 * Declares an empty final class with no constants or other members.
 */
package com.elmelia.sync;

public final class SyncConstants {
}
