package com.elmelia;

/**
 * State shared across screens, as an AppUtils field names it.
 */
public class SharedState {
}
