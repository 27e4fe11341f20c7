package com.elmelia.unsubscribe;

/**
 * The unsubscribe service AppUtils hands out; the work is UnsubscribeManager's.
 */
public class UnsubscribeService {
}
