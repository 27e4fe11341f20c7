/*
 * Two callbacks: onStart with no arguments, and onFolder naming a folder path.
 */
package com.elmelia.second;

public interface StatusListener {
    void onStart();

    void onFolder(String folderPath);
}
