package com.elmelia.exceptions;

import com.elmelia.providers.SettingsPack;

/**
 * What a settings validation found: the status and, on success, the settings that worked; on
 * failure, the protocol that failed and its exception.
 */
public class SettingsValidationResult {
    public SettingsValidationStatus status;
    public SettingsPack settings;
    public String protocol;
    public Exception exception;
}
