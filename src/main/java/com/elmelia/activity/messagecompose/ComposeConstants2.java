/*
 * An empty final class that declares no members.
 */
package com.elmelia.activity.messagecompose;

public final class ComposeConstants2 {
}
