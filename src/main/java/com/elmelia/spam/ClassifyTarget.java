/*
 * Selects which MessageRecord verdict SpamClassifier.setResult overwrites: content or actual.
 */
package com.elmelia.spam;

public enum ClassifyTarget {
    Content,
    Actual,
}
