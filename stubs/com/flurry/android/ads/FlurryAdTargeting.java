// Stand-in for com.flurry.android.ads.FlurryAdTargeting (Flurry ads SDK, not served): targeting of a request.
package com.flurry.android.ads;

public class FlurryAdTargeting {
}
