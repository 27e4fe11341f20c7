package com.elmelia.activity.messagecompose;

/**
 * Final and without members, so it holds no state and cannot be subclassed.
 */
public final class ComposeState {
}
