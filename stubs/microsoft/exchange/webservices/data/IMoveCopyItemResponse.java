// Stand-in for the EWS Java library's IMoveCopyItemResponse.
package microsoft.exchange.webservices.data;

public interface IMoveCopyItemResponse extends IServiceResponse {
}
