// Stand-in for com.amazon.device.ads.Ad (Amazon Publisher Services / Mobile Ads SDK, not served): an ad slot.
package com.amazon.device.ads;

public interface Ad {
}
