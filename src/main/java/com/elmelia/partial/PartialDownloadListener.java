/*
 * A callback that receives a folder, a locator, a list key and a Date parameter named direction.
 */
package com.elmelia.partial;

import java.util.Date;

public interface PartialDownloadListener {
    void onPartialReceived(String folder, String locator, String listKey, Date direction);
}
