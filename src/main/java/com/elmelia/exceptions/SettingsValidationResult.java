package com.elmelia.exceptions;

public class SettingsValidationResult {
}
