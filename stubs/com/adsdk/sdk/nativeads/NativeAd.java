// Stand-in for com.adsdk.sdk.nativeads.NativeAd (MobFox ad SDK, not served): a native ad; the stand-in SDK never loads one.
package com.adsdk.sdk.nativeads;

public class NativeAd {
}
