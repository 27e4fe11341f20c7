package com.jalnetor.commons.toolbar;

/**
 * The toolbar popups (PopupMenus) under the name parts of the app use.
 */
public class ToolbarUtils extends PopupMenus {
}
