// Stand-in for the EWS Java library's ConflictResolutionMode.
package microsoft.exchange.webservices.data;

public enum ConflictResolutionMode {
	NeverOverwrite, AutoResolve, AlwaysOverwrite
}
