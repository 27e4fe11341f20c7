// Stand-in for com.admarvel.android.ads.AdMarvelAd (AdMarvel SDK, not served): a received ad; none is ever received.
package com.admarvel.android.ads;

public class AdMarvelAd {
}
