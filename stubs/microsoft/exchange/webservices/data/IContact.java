// Stand-in for the EWS Java library's IContact.
package microsoft.exchange.webservices.data;

public interface IContact extends IItem {
	IEmailAddressDictionary getEmailAddresses() throws ServiceLocalException;

	String getDisplayName() throws ServiceLocalException;

	String getGivenName() throws ServiceLocalException;

	String getMiddleName() throws ServiceLocalException;

	String getSurname() throws ServiceLocalException;

	String getCompanyName() throws ServiceLocalException;

	String getJobTitle() throws ServiceLocalException;

	String getDepartment() throws ServiceLocalException;
}
