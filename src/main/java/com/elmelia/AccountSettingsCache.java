package com.elmelia;

/**
 * Per-account settings kept in memory; AppUtils holds one but reads nothing from it.
 */
public class AccountSettingsCache {
}
