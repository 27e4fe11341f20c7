// Stand-in for the EWS Java library's UserSettingName.
package microsoft.exchange.webservices.data;

public enum UserSettingName {
	InternalEwsUrl, ExternalEwsUrl
}
