package com.elmelia.exceptions;

public class SettingsValidationStatus {
}
