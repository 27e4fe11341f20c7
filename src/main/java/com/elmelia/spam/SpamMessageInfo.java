/*
 * Carries a sender IP address and per-check spam verdicts that SpamInfoBinder reads to choose the
 * displayed reason.
 */
package com.elmelia.spam;

public class SpamMessageInfo {
    public String ipAddress;

    public SpamVerdict listStatus;

    public SpamVerdict ipStatus;

    public SpamVerdict contentStatus;

    public SpamVerdict keywordStatus;

    public SpamVerdict overallStatus;
}
