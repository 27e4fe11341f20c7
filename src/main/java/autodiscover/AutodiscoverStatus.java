/*
 * Outcome codes for an autodiscover attempt: one success value and four failure kinds.
 */
package autodiscover;

public enum AutodiscoverStatus {
	success,
	invalidEmailFormat,
	providerSettingsNotFound,
	settingsOrCredentialsError,
	unknownFailure
}
