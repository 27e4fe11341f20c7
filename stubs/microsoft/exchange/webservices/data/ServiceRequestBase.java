// Stand-in for the EWS Java library's ServiceRequestBase.
package microsoft.exchange.webservices.data;

import java.io.OutputStream;

/**
 * A request that writes its body to a stream; the local mailbox takes no request bodies.
 */
public abstract class ServiceRequestBase {
	public abstract void write(OutputStream out) throws Exception;
}
