// Stand-in for the EWS Java library's IMailbox.
package microsoft.exchange.webservices.data;

public interface IMailbox {
}
