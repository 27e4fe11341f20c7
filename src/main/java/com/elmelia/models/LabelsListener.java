package com.elmelia.models;

/**
 * Receives the id list before the repository call in applyLabels.
 */
public interface LabelsListener {
    void onLabelsChanged(MessageFolder source, String[] idList);
}
