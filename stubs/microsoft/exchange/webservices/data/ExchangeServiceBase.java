// Stand-in for the EWS Java library's ExchangeServiceBase.
package microsoft.exchange.webservices.data;

import java.util.EnumSet;

public abstract class ExchangeServiceBase implements IExchangeServiceBase {
	private final ExchangeVersion requestedServerVersion;
	private MdExchangeCredentials credentials;
	private boolean traceEnabled;
	private EnumSet<TraceFlags> traceFlags = EnumSet.noneOf(TraceFlags.class);

	protected ExchangeServiceBase(ExchangeVersion requestedServerVersion) {
		this.requestedServerVersion = requestedServerVersion;
	}

	public ExchangeVersion getRequestedServerVersion() {
		return requestedServerVersion;
	}

	@Override
	public void setCredentials2(IExchangeCredentials credentials) {
		this.credentials = (MdExchangeCredentials) credentials;
	}

	@Override
	public void setTraceEnabled(boolean traceEnabled) {
		this.traceEnabled = traceEnabled;
	}

	@Override
	public void setTraceFlags(EnumSet<TraceFlags> traceFlags) {
		this.traceFlags = traceFlags;
	}

	/**
	 * Whether the local mailbox takes this service's credentials.
	 */
	protected boolean isAuthorized() {
		return credentials != null && LocalMailbox.get().accepts(credentials.getUser(), credentials.getPassword());
	}

	protected void trace(TraceFlags flag, String text) {
		if (traceEnabled && traceFlags.contains(flag)) {
			System.out.println(String.format("[%s] %s", flag, text));
		}
	}
}
