// Stand-in for the EWS Java library's IExchangeServiceBase.
package microsoft.exchange.webservices.data;

import java.util.EnumSet;

public interface IExchangeServiceBase {
	void setCredentials2(IExchangeCredentials credentials);

	void setTraceEnabled(boolean traceEnabled);

	void setTraceFlags(EnumSet<TraceFlags> traceFlags);
}
