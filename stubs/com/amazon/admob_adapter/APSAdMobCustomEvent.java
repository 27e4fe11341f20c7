// Stand-in for com.amazon.admob_adapter.APSAdMobCustomEvent (Amazon's AdMob adapter, not served): the adapter class that AdMob request extras are keyed by.
package com.amazon.admob_adapter;

public class APSAdMobCustomEvent {
}
