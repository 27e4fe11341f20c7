// Stand-in for the EWS Java library's IdFormat.
package microsoft.exchange.webservices.data;

public enum IdFormat {
	EwsLegacyId, EwsId, EntryId, HexEntryId, StoreId, OwaId
}
