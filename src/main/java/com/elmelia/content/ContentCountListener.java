/*
 * Receives an account's preloaded content count, which AccountPreloader publishes after each task.
 */
package com.elmelia.content;

public interface ContentCountListener {
    void onContentCountChanged(String accountName, int count);
}
