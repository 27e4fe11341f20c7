package com.elmelia.second;

/**
 * The sessions cache, as an AppUtils field names it.
 */
public class SessionCache {
}
