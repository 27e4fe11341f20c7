/*
 * A mutable holder for the outcome of an autodiscover attempt: a status, plus whichever exception,
 * message, auth report, validation result or provider selection applies.
 */
package autodiscover;

import com.elmelia.ews.ValidationResult;
import com.elmelia.providers.ProviderSelection;

import exchange.auth.AuthReport;

public class AutodiscoverResult {

	public AutodiscoverStatus status;
	public Exception exception;
	public String errorMessage;
	public AuthReport settings;
	public ValidationResult exchangeSettings;
	public ProviderSelection mailboxProvider;
}
