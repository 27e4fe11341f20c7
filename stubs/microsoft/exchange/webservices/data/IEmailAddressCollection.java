// Stand-in for the EWS Java library's IEmailAddressCollection.
package microsoft.exchange.webservices.data;

public interface IEmailAddressCollection {
	int getCount2();

	IEmailAddress getPropertyAtIndex2(int index);

	void add2(IEmailAddress emailAddress);
}
