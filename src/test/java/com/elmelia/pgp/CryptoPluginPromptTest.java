package com.elmelia.pgp;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.library.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Without the crypto plugin, ticking Sign in compose asks to install it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class CryptoPluginPromptTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void composeAsksToInstallMissingPlugin() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).deletePackage("com.jalnetor.crypto.plugin");
		AccountSetupTest.addImapAccount(mail.server, EMAIL, AccountSetupTest.PASSWORD);
		Intent intent = new Intent(app, MessageComposeActivity.class).putExtra("Email", EMAIL).putExtra("Action", 5);
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
		CheckBox sign = compose.findViewById(R.id.sign);

		NavDrawerTest.tap(sign);
		assertFalse(sign.isChecked());
		assertEquals(app.getString(R.string.crypto_plugin_prompt_installation), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
