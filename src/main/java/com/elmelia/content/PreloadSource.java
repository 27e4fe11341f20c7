package com.elmelia.content;

/**
 * Starts a preload for an account and returns its task, or null.
 */
public interface PreloadSource {
    PreloadTask preload(String accountName, PreloadListener listener);
}
