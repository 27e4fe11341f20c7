package com.elmelia.utils;

/**
 * Layout mode of the message panels; AppUtils.panelMode holds the current one (Mode2 by default).
 */
public enum PanelMode {
	Mode1, Mode2
}
