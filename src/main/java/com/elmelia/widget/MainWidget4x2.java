/*
 * Adds nothing to MainWidgetBase; it only gives that widget its own class.
 */
package com.elmelia.widget;

public class MainWidget4x2 extends MainWidgetBase {
}
