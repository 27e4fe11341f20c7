// Stand-in for the EWS Java library's IServiceObjectPropertyException.
package microsoft.exchange.webservices.data;

public interface IServiceObjectPropertyException {
}
