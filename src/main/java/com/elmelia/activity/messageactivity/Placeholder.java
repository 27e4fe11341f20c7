/*
 * Final class declaring no members, holding neither state nor behavior.
 */
package com.elmelia.activity.messageactivity;

public final class Placeholder {
}
