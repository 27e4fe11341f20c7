// Stand-in for the EWS Java library's IGetItemResponse.
package microsoft.exchange.webservices.data;

public interface IGetItemResponse extends IServiceResponse {
	IItem getItem();
}
