// Stand-in for com.adsdk.sdk.Ad (MobFox ad SDK, not served): an ad; the stand-in SDK never loads one.
package com.adsdk.sdk;

public class Ad {
}
