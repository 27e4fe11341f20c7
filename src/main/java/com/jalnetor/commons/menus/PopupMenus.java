package com.jalnetor.commons.menus;

/**
 * Popup menus (see menu.PopupMenus).
 */
public class PopupMenus extends com.jalnetor.commons.menu.PopupMenus {
}
