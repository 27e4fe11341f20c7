// Stand-in for the EWS Java library's Contact.
package microsoft.exchange.webservices.data;

public class Contact extends Item implements IContact {
	Contact(ExchangeService service, LocalMailbox.Entry entry) {
		super(service, entry);
	}

	@Override
	public EmailAddressDictionary getEmailAddresses() {
		return new EmailAddressDictionary(entry.emailAddresses);
	}

	@Override
	public String getDisplayName() {
		return entry.displayName;
	}

	@Override
	public String getGivenName() {
		return entry.givenName;
	}

	@Override
	public String getMiddleName() {
		return entry.middleName;
	}

	@Override
	public String getSurname() {
		return entry.surname;
	}

	@Override
	public String getCompanyName() {
		return entry.companyName;
	}

	@Override
	public String getJobTitle() {
		return entry.jobTitle;
	}

	@Override
	public String getDepartment() {
		return entry.department;
	}
}
