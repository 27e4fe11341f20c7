package address;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.MultiAutoCompleteTextView;

import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.addressbook.GroupMember;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.activity.addressbook.GroupStore;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.library.R;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.Rule;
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
	private static final String EMAIL = AccountSetupTest.EMAIL;

	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void toFieldClearsAddressesTheValidatorRejects() {
		AccountSetupTest.addImapAccount(mail.server, EMAIL, AccountSetupTest.PASSWORD);
		Group team = new Group();
		team.name = "team";
		GroupMember member = new GroupMember();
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
