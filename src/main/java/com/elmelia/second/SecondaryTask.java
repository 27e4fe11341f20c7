/*
 * Subclasses must implement execute for one folder path. start and selectFolder do nothing by
 * default, so subclasses override only the hooks they need.
 */
package com.elmelia.second;

import com.elmelia.sync.ProgressReporter;

import javax.mail.MessagingException;

public abstract class SecondaryTask {
    public abstract void execute(String folderPath, ProgressReporter progress) throws MessagingException;

    public void start() throws MessagingException {
    }

    public void selectFolder(String folderPath) throws MessagingException {
    }
}
