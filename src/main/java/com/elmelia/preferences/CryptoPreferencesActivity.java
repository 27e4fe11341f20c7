/*
 * Screen for one email address, taken from the "Email" intent extra. It chooses between a default
 * option and a custom recipient list stored as an encryption rule for the selected protocol.
 * onCreate builds its views in code, sets up a protocol spinner with the shared protocols array
 * and save and refresh callbacks, and fills the signer list. updateMode checks the custom radio
 * when a non-empty rule exists for the address and protocol, and the default radio otherwise.
 * Recipients come from the rule, are matched against signers loaded asynchronously, then shown and
 * saved; onDestroy removes the rule or stores the checked recipients, depending on the radio.
 */
package com.elmelia.preferences;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.crypto.plugin.WrongCryptoPluginVersion;
import com.elmelia.AvatarDrawables;
import com.elmelia.CharSequenceList;
import com.elmelia.ItemPanel;
import com.elmelia.NotificationUtils;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.activity.messagecompose.AttachmentLoadListener;
import com.elmelia.activity.messagecompose.ComposeField;
import com.elmelia.activity.messagecompose.FooterState;
import com.elmelia.activity.messagecompose.FooterStateHolder;
import com.elmelia.activity.messagecompose.IdentityInfo;
import com.elmelia.activity.messagecompose.PgpSignerMatcher;
import com.elmelia.activity.messagecompose.SignerListAdapter;
import com.elmelia.pgp.EncryptionMode;
import com.elmelia.pgp.PgpCrypto;
import com.elmelia.utils.AppUtils;

import java.util.List;

import javax.mail.MessagingException;

import my.android.support.v7.internal.widget.TintRadioButton;
import app.reflect.ViewBuilder;

public class CryptoPreferencesActivity extends MdActivityStyled {

	private RadioButton smimeRadio;
	private RadioButton pgpRadio;
	private LinearLayout pgpPanel;
	private TextView smimeHint;
	private ItemPanel itemPanel;
	private CryptoExtras extras = new CryptoExtras();
    /**
     * One-element array read as getProtocols()[0] or getProtocol(); it starts at S/MIME and is the
     * same array object handed to the protocol spinner setup.
     */
    private EncryptionMode[] protocols = new EncryptionMode[] {EncryptionMode.SMIME};
	private RecipientsHolder recipients = new RecipientsHolder();
	private SignerListAdapter composeHelper;
	private EncryptionRules cryptoService = AppUtils.getPreferencesManager();

	/**
	 * Owns the recipient list for the current address and protocol; a reload or signer match
	 * replaces the list rather than editing it.
	 */
	private class RecipientsHolder {
		private List<ComposeField> recipients = AndroidUtils.newArrayList();

		public void init() {
		}

		public List<ComposeField> getRecipients() {
			return recipients;
		}

		public void reloadRecipients() {
			String email = getEmail();
			List<ComposeField> data = cryptoService.getRecipients(email, getProtocols()[0]);
			// A missing rule becomes an empty list, so later code never holds null here.
			recipients = data == null ? AndroidUtils.<ComposeField>newArrayList() : data;
			pickRecipients();
			showRecipients();
		}

		/**
		 * Starts an asynchronous signer load with an empty email list. Loaded signers replace the
		 * recipients and are saved; on an error the existing list is shown as it is.
		 */
		private void pickRecipients() {
			List<String> emails = AndroidUtils.emptyList();

			AttachmentLoadListener listener = new AttachmentLoadListener() {
				@Override
				public void onLoaded(List<IdentityInfo> items) {
					applyRecipients(items);
				}

				@Override
				public void onError(MessagingException e) {
					Track.it(e);
					showRecipients();

					// A plugin version mismatch anywhere in the error's cause chain also shows the
					// plugin error dialog.
					if (ThrowableUtils.hasCauseOfType(e, WrongCryptoPluginVersion.class)) {
						PgpCrypto.showPluginError(getContext(), e);
					}
				}
			};
			PgpSignerMatcher.loadSignersAsync(getHost(), getProtocols()[0], emails, listener);
		}

		/**
		 * Rebuilds the list against the loaded signers, shows it and stores it; saveRecipients
		 * stores nothing while the default radio is checked.
		 */
		private void applyRecipients(List<IdentityInfo> items) {
			recipients = PgpSignerMatcher.buildCheckedSignerList(recipients, items);

			showRecipients();
			saveRecipients();
		}

		private void showRecipients() {
			displayRecipients(getProtocols()[0], recipients);
		}
	}

	static class CryptoExtras {
		public String email;
	}

	/**
	 * Builds a tinted radio button inside parent, with dp sizes converted to pixels: 12 left
	 * margin, 28 left padding and 48 height.
	 */
	private RadioButton createRadio(ViewBuilder parent, String text) {
	    RadioButton r = new TintRadioButton(this);

	    ViewBuilder v = ViewBuilder.addChildView(parent, r);
	    v .wrapContentDefault().setTextValue(text).setMarginLeft(DpUtils.toPx(12));
	    v.setPaddingLeft(DpUtils.toPx(28));
	    v.setHeightPx(DpUtils.toPx(48));
	    return r;
    }

    private EncryptionMode[] getProtocols() {
		return protocols;
	}

	private EncryptionMode getProtocol() {
		return protocols[0];
	}

	/**
	 * savePreferences stores only the checked entries through this method, whereas saveRecipients
	 * stores the whole list.
	 */
	private List<ComposeField> getRecipientsForSend() {
        return PgpSignerMatcher.filterChecked(recipients.getRecipients());
	}

	private void saveCurrentProtocol() {
    	savePreferences(getProtocol());
	}

	/**
	 * The radio mode is set from stored data before the recipient list is reloaded.
	 */
	private void refreshState() {
		updateMode();

		recipients.reloadRecipients();
	}

	private void initState() {
		refreshState();
	}

	private void onRecipientsChanged() {
		refreshState();
	}

	/**
	 * Exactly one of the default hint and the custom panel is visible, chosen by the default
	 * radio.
	 */
	private void updateVisibility() {
		if (smimeRadio.isChecked()) {
			AndroidUtils.showViews(smimeHint);
			AndroidUtils.setGone(pgpPanel);
		} else {
			AndroidUtils.setGone(smimeHint);
			AndroidUtils.showViews(pgpPanel);
		}
	}

	private void loadEmail() {
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, and that null then goes to every
		// rule lookup and save for this screen.
		extras.email = intent.getStringExtra("Email");
	}

	/**
	 * For example, a stored rule with two recipients checks the custom radio, while an empty list
	 * checks the default radio.
	 */
	private void updateMode() {
		String email = getEmail();
		List<ComposeField> recipients = cryptoService.getRecipients(email, getProtocol());

		if (AndroidUtils.isEmptyList(recipients)) {
			smimeRadio.setChecked(true);
		} else {
			pgpRadio.setChecked(true);
		}
	}

    /**
     * Hands the protocol and list to the signer adapter with a FooterState.None footer holder.
     */
    public void displayRecipients(EncryptionMode protocol, List<ComposeField> recipients) {
        FooterStateHolder state = new FooterStateHolder(FooterState.None);
        composeHelper.setSigners(protocol, recipients, state, true);
    }


    public String getEmail() {
		return extras.email;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadEmail();


        // Layout: a scroll view holding a vertical panel. The panel has an info text, then a radio
        // group with the default radio, its hint, the custom radio and the custom panel.
        ViewBuilder rootView = ViewBuilder.wrap(new ScrollView(this));
        setContentView(rootView.getView());

        ViewBuilder v = ViewBuilder.addChildView(rootView, new LinearLayout(this));
        v.setOrientation2(LinearLayout.VERTICAL).setWidth(-1).setHeightPx(-2);
        ViewBuilder panel = v;

        Drawable avatarDrawable = AvatarDrawables.createPaddedCircleDrawable(0xff808080);
        v = ViewBuilder.addChildView(panel, new TextView(this));
        v.setWidth(-2).setHeightPx(-2).setBackground(avatarDrawable);
        v.setPaddingLeft(DpUtils.toPx(16));
        TextView info = (TextView) v.getView();

		v = ViewBuilder.addChildView(panel, new RadioGroup(this));
		v.setWidth(-1).setHeightPx(-2);
		ViewBuilder radioGroup = v;

		smimeRadio = createRadio(radioGroup, Strings.defaultOption());
		v = ViewBuilder.addChildView(radioGroup, new TextView(this));
		smimeHint = (TextView) v.setWidth(-1).setHeightPx(-2).setPaddingLeft(DpUtils.toPx(72)).setPaddingRight(DpUtils.toPx(16)).setTextValue(Strings.defaultOptionHint()).getView();

		pgpRadio = createRadio(radioGroup, Strings.customOption());
		v = ViewBuilder.addChildView(radioGroup, new LinearLayout(this));
		v.setOrientation2(LinearLayout.VERTICAL).setWidth(-1).setHeightPx(-1).setPadding(DpUtils.toPx(16));
		pgpPanel = (LinearLayout) v.getView();

		// Both radios share this listener, which only switches which section is visible.
		CompoundButton.OnCheckedChangeListener l = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	onModeToggled(CryptoPreferencesActivity.this);
		    }
		};

		AndroidUtils.setOnCheckedChangeAll(l, smimeRadio, pgpRadio);
        // The signer adapter fills the custom panel through the item panel.
        itemPanel = new ItemPanel(pgpPanel);

		composeHelper = new SignerListAdapter(CryptoPreferencesActivity.this);
		itemPanel.setAdapter(composeHelper);

		// Callbacks handed to the protocol spinner: one saves preferences for the current
		// protocol, the other reloads the mode and recipients.
		Runnable saveProtocol = new Runnable() {
			public void run() {
				saveProtocolFrom(getActivity());
			}
		};

		Runnable refreshState = new Runnable() {
			public void run() {
				refreshStateFrom(getActivity());
			}
		};

		List<EncryptionMode> modes = AndroidUtils.listOfArray(new EncryptionMode[] {EncryptionMode.SMIME, EncryptionMode.PGP_MIME});
		List<String> strings = (List<String>) AndroidUtils.cast(AndroidUtils.listOfArray(new String[] {"S/MIME", "PGP"}));
		CharSequenceList charSequenceList = new CharSequenceList(strings);
		NotificationUtils.setupPgpSpinner(info, protocols, saveProtocol, refreshState, modes, charSequenceList);

		// initState already reloads recipients and sets the mode; the calls below do both again,
		// ending with updateMode.
		initState();

		recipients.init();
		recipients.reloadRecipients();

		updateMode();
	}

	@Override
	protected void onDestroy() {
		// Saves after super.onDestroy, reading the radio state and recipient list still held by
		// this object.
		super.onDestroy();

		savePreferences(getProtocol());
	}

    /**
     * Under the default radio, removes any rule for this address and protocol; under the custom
     * radio, stores only the checked recipients.
     */
    public void savePreferences(EncryptionMode protocol) {
    	if (smimeRadio.isChecked()) {
    		cryptoService.removeRule(extras.email, protocol);
    	} else {
            cryptoService.setRecipients(extras.email, protocol, getRecipientsForSend());
    	}
    }

	public void saveRecipients() {
		if (smimeRadio.isChecked()) {
			return;
		}
		List<ComposeField> recipients = this.recipients.getRecipients();
		cryptoService.setRecipients(extras.email, getProtocol(), recipients);
	}

	protected CryptoPreferencesActivity getActivity() {
		return this;
	}

	/**
	 * Static entry points used by the anonymous callbacks; each one forwards to an instance method
	 * of the given activity.
	 */
	static void saveProtocolFrom(CryptoPreferencesActivity self) {
		self.saveCurrentProtocol();
	}

	static void refreshStateFrom(CryptoPreferencesActivity self) {
		self.onRecipientsChanged();
	}

	static void onModeToggled(CryptoPreferencesActivity self) {
		self.updateVisibility();
	}
}
