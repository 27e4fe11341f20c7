package com.jalnetor.commons.menus;

/**
 * Told the menu id of the popup row the user picked (see menu.PopupListener).
 */
public interface PopupListener extends com.jalnetor.commons.menu.PopupListener {
}
