package com.elmelia.activity.home;

/**
 * Has no members; being final, it cannot be subclassed.
 */
public final class HomeConstants {
}
