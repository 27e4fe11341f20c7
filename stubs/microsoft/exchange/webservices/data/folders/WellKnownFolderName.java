// Stand-in for the EWS Java library's WellKnownFolderName.
package microsoft.exchange.webservices.data.folders;

public enum WellKnownFolderName {
	MsgFolderRoot, Inbox, Drafts, SentItems, DeletedItems, Outbox, JunkEmail, Contacts
}
