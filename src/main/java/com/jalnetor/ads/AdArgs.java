/*
 * Holds options for Ads.append, and adSize starts at 1.
 */
package com.jalnetor.ads;

import com.jalnetor.ads.mode.AdMode;
import com.jalnetor.ui.Bindable;

public class AdArgs {
	public int adSize = 1;
	public Bindable<AdMode> adMode;
	public boolean allowNativeAd;
}
