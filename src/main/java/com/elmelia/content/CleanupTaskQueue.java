/*
 * TaskQueue specialised to CleanupTask items; all behaviour comes from TaskQueue.
 */
package com.elmelia.content;

public class CleanupTaskQueue extends TaskQueue<CleanupTask> {

}
