// Stand-in for the EWS Java library's SendCancellationsMode.
package microsoft.exchange.webservices.data;

public enum SendCancellationsMode {
	SendToNone, SendOnlyToAll, SendToAllAndSaveCopy
}
