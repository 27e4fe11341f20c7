/*
 * Builds a new IBanner each time it is called.
 */
package com.jalnetor.ads.v2;

public interface IBannerFactory {
	IBanner create();
}
