// Stand-in for the EWS Java library's ServiceResponseCollection.
package microsoft.exchange.webservices.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServiceResponseCollection<T extends IServiceResponse> implements IServiceResponseCollection<T> {
	private final List<T> responses = new ArrayList<T>();

	void add(T response) {
		responses.add(response);
	}

	@Override
	public int getCount() {
		return responses.size();
	}

	@Override
	public T getResponseAtIndex(int index) {
		return responses.get(index);
	}

	@Override
	public Iterator<T> iterator() {
		return responses.iterator();
	}
}
