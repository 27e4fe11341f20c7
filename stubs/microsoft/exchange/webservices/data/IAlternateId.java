// Stand-in for the EWS Java library's IAlternateId.
package microsoft.exchange.webservices.data;

public interface IAlternateId {
}
