// Stand-in for the EWS Java library's GetItemResponse.
package microsoft.exchange.webservices.data;

public class GetItemResponse extends ServiceResponse implements IGetItemResponse {
	private final Item item;

	GetItemResponse(Item item) {
		this.item = item;
	}

	GetItemResponse(ServiceError errorCode, String errorMessage) {
		super(errorCode, errorMessage);
		this.item = null;
	}

	@Override
	public Item getItem() {
		return item;
	}
}
