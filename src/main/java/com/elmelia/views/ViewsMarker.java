/*
 * Declares an empty final class with no fields or methods.
 */
package com.elmelia.views;

public final class ViewsMarker {

}
