package com.elmelia.exceptions;

/**
 * Outcome of validating an account's server settings.
 */
public enum SettingsValidationStatus {
    success,
    invalidEmailFormat,
    providerSettingsNotFound,
    settingsOrCredentialsError,
    unknownFailure
}
