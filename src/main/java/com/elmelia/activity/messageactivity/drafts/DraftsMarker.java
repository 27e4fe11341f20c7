/*
 * Declares an empty final class with no fields or methods.
 */
package com.elmelia.activity.messageactivity.drafts;

public final class DraftsMarker {

}
