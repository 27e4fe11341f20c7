/*
 * Shows and edits the settings of one mail identity, which is looked up by the integer extra
 * "IdentityId" in the shared AccountCache. onCreate must get both caches, read the extra and load
 * the identity before it inflates prefs_identity and binds the click listeners, because binding
 * ends by filling in summaries from the loaded identity. The text settings are edited in
 * AutoCompleteDialogs. A positive click writes the text into the identity, saves it through the
 * cache right away and redraws the summaries. Other settings open separate screens, and onResume
 * and onActivityResult reload or save the identity and refresh the summaries when control comes
 * back. The back key goes through a check that asks for confirmation when the identity's SMTP
 * settings have no host.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Window;

import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AutoCompleteDialog;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.account.IdentitySetupSmtpActivity;
import com.elmelia.activity.messagecompose.AttachmentOpener;
import com.elmelia.library.R;
import com.elmelia.models.AccountCache;
import com.elmelia.models.Identity;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.smtpbackup.SmtpProvidersListActivity;

public class IdentityPreferencesActivity extends MdPreferenceActivity {
	/**
	 * Replaced on each loadIdentity call, in onCreate and in onResume. Listeners read this field
	 * when they run, so they always act on the most recently loaded instance.
	 */
	private Identity identity;
	private AccountCache accountsModel;
	private ProviderSettingsCache servicesModel;

	/**
	 * Keeps the id taken from the intent. It stays -1 when the extra is absent.
	 */
	private IdentityHolder identityHolder = new IdentityHolder();

	/**
	 * Filled in by bindPreferences. updateSummaries dereferences these views, so it can only run
	 * after binding.
	 */
	private PreferenceViews viewHolder = new PreferenceViews();

	private String yesNo(boolean value) {
		return TextUtils2.yesNo(value);
	}

	/**
	 * Each key must exist in R.layout.prefs_identity, because the result of every lookup gets a
	 * listener attached.
	 */
	private void bindPreferences() {
		viewHolder.smtpSettings = findPreference("smtp_settings");
		viewHolder.backupSmtp = findPreference("backup_smtp");
		viewHolder.sentMailScreen = findPreference("sent_mail_screen");
		viewHolder.autoCc = findPreference("auto_cc");
		viewHolder.autoBcc = findPreference("auto_bcc");
		viewHolder.replyTo = findPreference("reply_to");
		viewHolder.emailPersonal = findPreference("email_personal");
		viewHolder.signature = findPreference("signature");

		viewHolder.smtpSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// getSelf is used because inside the anonymous listener "this" is the listener,
				// not the activity. Returning false leaves the preference's default click handling
				// in place.
				IdentitySetupSmtpActivity.start(getSelf(), identity.smtpSettingsKey, identity.email);
				return false;
			}
		});
		viewHolder.backupSmtp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference pref) {
				SmtpProvidersListActivity.start(getContext(), identity.email);
				return false;
			}
		});
		viewHolder.sentMailScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference pref) {
				// Started for a result so that onActivityResult can receive the chosen
				// AccountToReuse.
				SentMailPrefsActivity.startForResult(IdentityPreferencesActivity.this, identity);
				return true;
			}
		});
		viewHolder.autoCc.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference pref) {
				// The dialog is prefilled with the current value. Only the positive button writes
				// back, so cancelling leaves the identity unchanged.
				final AutoCompleteDialog dialog = buildEmailDialog(Strings.autoCcTitle(), identity.autoCc);
				dialog.setPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						identity.autoCc = dialog.getText();
						// Each accepted edit is saved at once. Leaving the screen has no separate
						// commit step.
						saveIdentityToModel();
						updateSummaries();
					}
				});
				dialog.showDialog();
				return true;
			}
		});
		viewHolder.autoBcc.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference pref) {
				final AutoCompleteDialog dialog = buildEmailDialog(Strings.autoBccTitle(), identity.autoBcc);
				dialog.setPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						identity.autoBcc = dialog.getText();
						saveIdentityToModel();
						updateSummaries();
					}
				});
				dialog.showDialog();
				return true;
			}
		});
		viewHolder.replyTo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference pref) {
				final AutoCompleteDialog dialog = buildReplyToDialog(Strings.replyToTitle(), identity.replyTo);
				dialog.setPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						identity.replyTo = dialog.getText();
						saveIdentityToModel();
						updateSummaries();
					}
				});
				dialog.showDialog();
				return true;
			}
		});
		viewHolder.emailPersonal.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference pref) {
				final AutoCompleteDialog dialog = buildNameDialog(identity.personalName);
				dialog.setPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						identity.personalName = dialog.getText();
						saveIdentityToModel();
						updateSummaries();
					}
				});
				dialog.showDialog();
				return true;
			}
		});
		viewHolder.signature.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference pref) {
				// The signature is opened through the AttachmentOpener dependency, keyed by the
				// identity's email.
				AndroidUtils.getDependency(AttachmentOpener.class).open(getContext(), identity.email);
				return true;
			}
		});

		// Summaries are filled once here. Later refreshes come from the dialogs, onResume and
		// onActivityResult.
		updateSummaries();
	}

	/**
	 * Email fields take comma-separated lists as plain text, as the hint shows. The note is shown
	 * through setError with a "* " prefix, and nothing is split or validated here.
	 */
	private AutoCompleteDialog buildEmailDialog(String title, String initialValue) {
		AutoCompleteDialog dialog = new AutoCompleteDialog(this);
		dialog.setTitle(title);
		dialog.setText(initialValue);
		dialog.setError("* " + Strings.emailListNote());
		dialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		dialog.setHint("foo@mail.com, bar@mail.com");
		return dialog;
	}

	private AutoCompleteDialog buildNameDialog(String initialValue) {
		AutoCompleteDialog dialog = new AutoCompleteDialog(this);
		dialog.setTitle(Strings.personalNameTitle());
		dialog.setText(initialValue);
		dialog.setError("* " + Strings.personalNameNote());
		dialog.setInputType(InputType.TYPE_CLASS_TEXT);
		dialog.setHint(Strings.personalNameHint());
		return dialog;
	}

	/**
	 * Same email input type as buildEmailDialog, but with no note and no hint.
	 */
	private AutoCompleteDialog buildReplyToDialog(String title, String initialValue) {
		AutoCompleteDialog dialog = new AutoCompleteDialog(this);
		dialog.setTitle(title);
		dialog.setText(initialValue);
		dialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		return dialog;
	}

	/**
	 * Both null and "" fall back to the default. For example, an autoCc of "" shows the
	 * notSetSummary text instead of an empty line.
	 */
	private String valueOrDefault(String value, String defaultValue) {
		if (StringUtils.isNullOrEmpty(value)) {
			return defaultValue;
		}
		return value;
	}

	/**
	 * accountsModel must already be assigned. If the extra was missing, the id looked up here is
	 * -1.
	 */
	private void loadIdentity() {
		identity = accountsModel.getById(identityHolder.identityId);
	}

	private IdentityPreferencesActivity getSelf() {
		return this;
	}

	// Without an SMTP host the user is asked before leaving.
	private void finishIfValid() {
		// Only a null host triggers the prompt. An empty host string counts as set and the screen
		// finishes directly.
		if (servicesModel.getSettings(identity.smtpSettingsKey).host == null) {
			DialogUtils.showConfirmation(this, Strings.noSmtpTitle(), Strings.noSmtpMessage(), new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, Listeners.EMPTY_RUNNABLE);
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ThemeHelper.initialize(this);
		super.onCreate(savedInstanceState);
		CrashReporter.showPendingReport(this);
		// Any exception during setup is handed to ErrorActivity.i, and the remaining steps, such
		// as setting the title, are skipped.
		try {

			// The caches are fetched first because loadIdentity and finishIfValid read from them.
			accountsModel = DependencyLocator.getInstance3(AccountCache.class);
			servicesModel = DependencyLocator.getInstance3(ProviderSettingsCache.class);

			readIntentExtras();
			loadIdentity();

			addPreferencesFromResource(R.layout.prefs_identity);
			// This must come after addPreferencesFromResource, because findPreference only finds
			// preferences that have already been inflated.
			bindPreferences();

			setTitle(identity.email);

		} catch (Exception e) {
			ErrorActivity.i(this, e);
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		identityHolder.identityId = intent.getIntExtra("IdentityId", -1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key stops the default finish, so finishIfValid alone decides whether
		// the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishIfValid();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up changes that other screens saved to the cache, such
		// as the SMTP setup, before the summaries are redrawn.
		loadIdentity();
		updateSummaries();
	}

	private void saveIdentityToModel() {
		accountsModel.save(identity);
	}

	/**
	 * Only the id travels in the intent, and the activity reloads the identity from the cache.
	 */
	public static void start(Context context, Identity identity) {
		Intent intent = new Intent(context, IdentityPreferencesActivity.class);
		intent.putExtra("IdentityId", identity.id);
		context.startActivity(intent);
	}

	private void updateSentMailSummary() {
		// The preferences of the reused account are tried first. When forEmail returns null for
		// it, the identity's own email is used instead.
		AccountPreferences accountPreferences = AccountPreferences.forEmail(identity.accountToReuse);
		if (accountPreferences == null) {
			accountPreferences = AccountPreferences.forEmail(identity.email);
		}

		boolean saveSentOnPhone = accountPreferences.saveSentOnPhone;
		boolean hasSentFolder = accountPreferences.hasSentFolder();

		String format = Strings.sentMailSummaryFormat();
		// The format gets two values in order: first saveSentOnPhone, then hasSentFolder, each
		// passed through yesNo.
		String summary = String.format(format, yesNo(saveSentOnPhone), yesNo(hasSentFolder));
		viewHolder.sentMailScreen.setSummary(summary);
	}

	private void updateSummaries() {
		String defaultSummary = Strings.notSetSummary();
		viewHolder.autoCc.setSummary(valueOrDefault(identity.autoCc, defaultSummary));
		viewHolder.autoBcc.setSummary(valueOrDefault(identity.autoBcc, defaultSummary));
		viewHolder.replyTo.setSummary(valueOrDefault(identity.replyTo, defaultSummary));
		viewHolder.emailPersonal.setSummary(valueOrDefault(identity.personalName, defaultSummary));

		updateSentMailSummary();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results (RESULT_CANCELED is 0) return before anything is saved.
		if (resultCode == 0) {
			return;
		}
		// The sent mail settings may point to another account's preferences.
		if (requestCode == 18) {
			// A missing extra gives null, which is stored as accountToReuse.
			String result = data.getStringExtra("AccountToReuse");
			identity.accountToReuse = result;
		}
		// Saving and refreshing happen for every result that was not cancelled, not only for
		// request 18.
		saveIdentityToModel();
		updateSummaries();
	}

	static class IdentityHolder {
		/**
		 * -1 is the fallback id when the intent has no "IdentityId" extra.
		 */
		public int identityId = -1;
	}

	static class PreferenceViews {
		public Preference smtpSettings;
		public Preference backupSmtp;
		public Preference sentMailScreen;
		public Preference autoCc;
		public Preference autoBcc;
		public Preference replyTo;
		public Preference emailPersonal;
		public Preference signature;
	}

	protected Activity getActivity() {
		return this;
	}
}
