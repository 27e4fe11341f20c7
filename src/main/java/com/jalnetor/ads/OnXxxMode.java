package com.jalnetor.ads;

/**
 * Raised on the bus when AdModeLogic sets a new ad mode.
 */
public interface OnXxxMode {
	void onModeChanged();
}
