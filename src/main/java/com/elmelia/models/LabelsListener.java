package com.elmelia.models;

/**
 * Receives the id list before the repository call in MessageFolder.deleteMessages.
 */
public interface LabelsListener {
    void onLabelsChanged(MessageFolder source, String[] idList);
}
