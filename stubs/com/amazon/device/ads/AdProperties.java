// Stand-in for com.amazon.device.ads.AdProperties (Amazon Publisher Services / Mobile Ads SDK, not served): what a loaded ad is.
package com.amazon.device.ads;

public class AdProperties {
}
