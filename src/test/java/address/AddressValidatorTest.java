package address;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.MultiAutoCompleteTextView;

import com.elmelia.AccountUtils;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.addressbook.Address2;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.activity.addressbook.GroupStore;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The compose screen's To field checks each address with AddressValidator when it is validated
 * (as on leaving the field): an address needs an '@', a group name of the address book passes,
 * and whatever fails is cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class AddressValidatorTest {
	private static final String EMAIL = "me@127.0.0.1";

	private GreenMail mailServer;

	@Before
	public void setUp() {
		mailServer = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3_IMAP));
		mailServer.start();
		mailServer.setUser(EMAIL, EMAIL, "secret");
	}

	@After
	public void tearDown() {
		if (ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL) != null) {
			AccountUtils.onAccountRemoved(ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL));
		}
		mailServer.stop();
	}

	@Test
	public void toFieldClearsAddressesTheValidatorRejects() {
		AccountSetupTest.addImapAccount(mailServer, EMAIL, "secret");
		Group team = new Group();
		team.name = "team";
		Address2 member = new Address2();
		member.email = "a@example.org";
		team.addresses.add(member);
		DependencyLocator.getInstance3(GroupStore.class).save(team);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageComposeActivity.class)
				.putExtra("Email", EMAIL).putExtra("Action", 5);
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().get();
		MultiAutoCompleteTextView to = compose.findViewById(R.id.to).findViewById(R.id.edit);

		to.setText("Bob <bob@example.org>, junk, team, x@, ");
		to.performValidation();

		assertEquals("Bob <bob@example.org>, team, ", to.getText().toString().replaceAll("(, )+", ", "));
	}
}
