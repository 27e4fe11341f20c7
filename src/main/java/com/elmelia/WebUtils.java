/*
 * Toggles whether a WebView loads images from the network, leaving other content loading
 * unchanged.
 */
package com.elmelia;

import android.webkit.WebView;

public class WebUtils {
    public static  void showImages(WebView content) {
        content.getSettings().setBlockNetworkImage(false);
    }

    public static  void hideImages(WebView content) {
        content.getSettings().setBlockNetworkImage(true);
    }
}
