/*
 * Progress and completion callbacks for a queued task.
 */
package com.elmelia.content;

public interface PreloadListener {
    void onProgress(int processed, int total);

    void onComplete(TaskResult result);
}
