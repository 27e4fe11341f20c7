/*
 * Empty class; it declares no fields or methods.
 */
package com.jalnetor.ads.interstitial;

public class InterstitialHandlersFactory2 {

}
