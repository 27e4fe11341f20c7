/*
 * Empty final class that declares no members or constructor.
 */
package com.elmelia.widgethost;

public final class WidgetHostMarker {
}
