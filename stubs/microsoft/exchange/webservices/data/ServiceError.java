// Stand-in for the EWS Java library's ServiceError.
package microsoft.exchange.webservices.data;

public enum ServiceError {
	NoError, ErrorEventNotFound, ErrorFolderNotFound, ErrorInvalidPropertyRequest, ErrorInvalidSubscription, ErrorInvalidSyncStateData, ErrorInvalidWatermark, ErrorItemNotFound, ErrorNonExistentMailbox, ErrorNonPrimarySmtpAddress, ErrorSubscriptionNotFound
}
