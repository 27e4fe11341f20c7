/*
 * Declares an empty final class with no fields or methods.
 */
package com.elmelia.drafts;

public final class DraftsHelper {
}
