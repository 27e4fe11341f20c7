/*
 * A task queue specialised to PreloadTask, adding nothing to TaskQueue.
 */
package com.elmelia.content;

public class PreloaderHolder extends TaskQueue<PreloadTask> {

}
