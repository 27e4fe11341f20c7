/*
 * Builds the first account-setup screen as a column of clickable provider rows in the buttons
 * layout, made in code, 80dp tall and styled with a stronger white selector than the base class.
 * Each click follows one of two paths. startOAuthSetup opens either an email prompt or the OAuth
 * facade under request code 43. openAccountSetupWithNotes opens AccountSetupActivity under code
 * 38, with two hide flags and optional notes. A RESULT_OK for request 43, 38 or 15 is passed back
 * and the screen finishes.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.hooks.ActivityHooks;
import app.reflect.ViewBuilder;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountHelper;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.UiHelper;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.importexport.ImportExportActivity;
import com.elmelia.library.R;
import com.elmelia.oauth.OAuthFacadeRegistry;
import com.elmelia.utils.AppUtils;

public class AccountSetupChooseProviderActivity extends AccountSetupBaseActivity {
	/**
	 * These static bridges let the anonymous listeners reach private methods, and each one only
	 * forwards its arguments.
	 */
	static void showManualSetupStatic(AccountSetupChooseProviderActivity activity, boolean migrationMode, boolean askRoleEveryTime) {
		activity.showManualSetup(migrationMode, askRoleEveryTime);
	}

	static void selectOAuthProviderStatic(AccountSetupChooseProviderActivity activity, int providerId, boolean migrationMode) {
		activity.startOAuthSetup(providerId, migrationMode);
	}

	static void showNotesStatic(AccountSetupChooseProviderActivity activity, boolean migrationMode, boolean askRoleEveryTime, CharSequence notes) {
		activity.openAccountSetupWithNotes(migrationMode, askRoleEveryTime, notes);
	}

	private void addTextProviderButton(ViewGroup layout, String text, View.OnClickListener listener) {
		Context context = AccountSetupChooseProviderActivity.this.getContext();
		// The text button goes through the same addCellView as the logo rows, so it gets the same
		// height, margin and selector.
		addCellView(layout, new Button(context), listener).setTextValue(text);
	}

	private void addIconProviderButton(ViewGroup layout, int drawableId, View.OnClickListener listener) {
		addIconRow(layout, new int[]{drawableId}, listener);
	}

	/**
	 * Builds one clickable horizontal row. Every logo gets weight 1, so n logos split the width
	 * equally; for example, two logos take half the width each.
	 */
	private void addIconRow(ViewGroup layout, int[] drawableIds, View.OnClickListener listener) {
		Context context = getContext();

		ViewBuilder row = addCellView(layout, new LinearLayout(context), listener).setOrientation2(LinearLayout.HORIZONTAL);

		int index = 0;
		for (int drawableId : drawableIds) {
			// thin separator between logos in the same row
			if (index != 0) {
				// A separator is added only before the second and later logos, so a row of three
				// logos gets two separators.
				ViewBuilder.addView2(row, new View(context))
						.setWidth(2)
						.setHeightPx(ViewGroup.LayoutParams.MATCH_PARENT)
						.setMarginTop(AppUtils.kEmpty)
						.setMarginBottom(AppUtils.kEmpty)
						.setBackgroundColor(0x40808080);
			}
			ViewBuilder.addView2(row, new ImageView(context))
					.fillBothDefault()
					.setWeight(1f)
					.setMargins(AppUtils.kTestSuite)
					.setScaleType2(ImageView.ScaleType.CENTER_INSIDE)
					.setImageResource2(drawableId);
			index++;
		}
	}

	private ViewBuilder addCellView(ViewGroup layout, View view, View.OnClickListener listener) {
		// Each cell is 80dp high with a 12dp top margin, both converted to pixels for the current
		// screen density.
		int buttonHeight = DpUtils.dpToPx(80);
		int buttonVerticalMargin = DpUtils.dpToPx(12);
		ViewBuilder row =
				ViewBuilder.addView(layout, view)
						.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
						.setHeightPx(buttonHeight)
						.setMarginTop(buttonVerticalMargin)
						.setOnClickListener(listener);

		// The selector goes on the cell view itself, so the whole row reacts to a press, not just
		// its images.
		View[] buttons = AndroidUtils.arrayOf(view);
		styleButtons(buttons);

		return row;
	}

	private void addYandexAndVivaldiLogo(LinearLayout layout, int drawableId) {
		addIconProviderButton(layout, drawableId, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These rows open AccountSetupActivity with both hide flags set to true and no
				// notes.
				showManualSetupStatic(AccountSetupChooseProviderActivity.this, /* migrationMode: */true, true);
			}
		});
	}

	private void addPlainLogoRow(LinearLayout layout, int[] drawableIds) {
		addLogoRowWithNotes(layout, drawableIds, null);
	}

	private void addLogoRowWithNotes(LinearLayout layout, int[] drawableIds, final CharSequence notes) {
		addIconRow(layout, drawableIds, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// notes is null when this row comes from addPlainLogoRow, and AccountSetupActivity
				// then receives a null Notes extra.
				showNotesStatic(AccountSetupChooseProviderActivity.this, /* migrationMode: */true, true, notes);
			}
		});
	}

	private void addOAuthLogoRow(LinearLayout layout, int[] drawableIds, final int providerId) {
		// Because this is always false, rows added through here take the OAuth facade branch of
		// startOAuthSetup.
		final boolean migrationMode = false;

		addLogoRowWithAction(layout, drawableIds, providerId, migrationMode);
	}

	private void addLogoRowWithAction(LinearLayout layout, int[] drawableIds, final int providerId, final boolean migrationMode) {
		addIconRow(layout, drawableIds, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOAuthProviderStatic(AccountSetupChooseProviderActivity.this, providerId, migrationMode);
			}
		});
	}

	private void appendLine(SpannableStringBuilder b, String s) {
		// Every call ends with CRLF, so appending an empty string produces a blank line between
		// paragraphs.
		b.append(s).append("\r\n");
	}

	private int[] toIntArray(int... values) {
		// Varargs already build the array, so this only shortens the call sites.
		return values;
	}

	/**
	 * Acts only when the settings provider exists and no accounts are present. If the automatic
	 * import then produces at least one account, this screen finishes and StartActivity opens. If
	 * the import adds nothing, the screen stays as it is.
	 */
	private void checkLegacySettings() throws Exception {
		boolean isContentProviderPresent = AppUtils.hasProvider("com.elmelia", "com.elmelia.settings");

		if (!isContentProviderPresent) {
			return;
		}

		int accountCount = AccountHelper.getAccountCount();

		if (accountCount != 0) {
			// we already have accounts, no need to import anything
			return;
		}

		UiHelper.autoImportSettings2();

		// Counts again after the import to see whether any accounts were created.
		accountCount = AccountHelper.getAccountCount();

		if (accountCount != 0) {
			finish();
			StartActivity.start(AccountSetupChooseProviderActivity.this);
		}
	}

	private void loadLegacyState() throws Exception {
	}

	private void addProviderButtons() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.buttons);

		// Rows appear in the order they are added. The trailing int is the OAuthProviderId that
		// gets passed on, and id 2 is used by two rows, so both rows start the same setup.
		addOAuthLogoRow(layout, toIntArray(R.drawable.logo_gmail), 1);
		addOAuthLogoRow(layout, toIntArray(R.drawable.logo_outlook_v2), 2);
		addOAuthLogoRow(layout, toIntArray(R.drawable.logo_hotmail_v1), 2);
		// Unlike the rows added by addOAuthLogoRow, this row passes migrationMode true, so
		// startOAuthSetup opens AccountSetupActivity_OAuthAskEmail instead of the facade.
		addLogoRowWithAction(layout, toIntArray(R.drawable.logo_yahoo), 3, /* migrationMode: */true);
		addOAuthLogoRow(layout, toIntArray(R.drawable.logo_aol), 4);
		addLogoRowWithNotes(layout, toIntArray(R.drawable.logo_icloud), buildIcloudNotice());
		addYandexAndVivaldiLogo(layout, R.drawable.logo_yandex);
		addYandexAndVivaldiLogo(layout, R.drawable.vivaldi_logo);
		// This last text button opens AccountSetupActivity with both flags false and no notes.
		addTextProviderButton(layout, Strings.keepString("Other"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showManualSetupStatic(AccountSetupChooseProviderActivity.this, /* migrationMode: */false, /* askRoleEveryTime: */false);
			}
		});
	}

	private CharSequence buildIcloudNotice() {
		// Plain text without spans. It is built once during addProviderButtons and is kept by that
		// row's listener as its Notes value.
		SpannableStringBuilder b = new SpannableStringBuilder();
		appendLine(b, "Beginning on June 15, 2017 app-specific passwords will be required to access your iCloud data using third-party apps such as Microsoft Outlook, Mozilla Thunderbird, or other mail, contacts, and calendar services not provided by Apple.");
		appendLine(b, "");
		appendLine(b, "If you are already signed in to a third-party app using your primary Apple ID password, you will be signed out automatically when this change takes effect. You will need to generate an app-specific password and sign in again.");
		appendLine(b, "");
		appendLine(b, "To generate an app-specific password, turn on two-factor authentication for your Apple ID and then follow the instructions below:");
		appendLine(b, "");
		appendLine(b, "\u2022\tSign in to your Apple ID account page (https://appleid.apple.com)");
		appendLine(b, "\u2022\tGo to App-Specific Passwords under Security");
		appendLine(b, "\u2022\tClick Generate Password");
		appendLine(b, "");
		appendLine(b, "For more information, read Using App-Specific Passwords. If you need additional help, visit Apple Support.");
		return b;
	}

	private void startOAuthSetup(int providerId, boolean migrationMode) {
		// With migrationMode set, the provider id goes to the email prompt screen; otherwise
		// facade 2 starts the setup itself. Both paths use request code 43, so onActivityResult
		// handles them the same way.
		if (migrationMode) {
			Bundle extras = new Bundle();
			extras.putInt("OAuthProviderId", providerId);
			AndroidUtils.startActivityForResultWithExtras(this, AccountSetupActivity_OAuthAskEmail.class, 43, extras);
		} else {
			Bundle extras = new Bundle();
			extras.putInt("OAuthProviderId", providerId);
			OAuthFacadeRegistry.getFacade(2).startAccountSetup(
					AccountSetupChooseProviderActivity.this, extras, 43);
		}
	}

	private void showManualSetup(boolean migrationMode, boolean askRoleEveryTime) {
		openAccountSetupWithNotes(/* migrationMode: */migrationMode, askRoleEveryTime, null);
	}

	private void openAccountSetupWithNotes(boolean migrationMode, boolean askRoleEveryTime, CharSequence notes) {
		Bundle extras = new Bundle();
		// The migrationMode argument is stored as HideManualSetupButton, and askRoleEveryTime is
		// stored as HideImportButtons.
		extras.putBoolean("HideManualSetupButton", migrationMode);
		extras.putBoolean("HideImportButtons", askRoleEveryTime);
		extras.putCharSequence("Notes", notes);
		AndroidUtils.startActivityForResultWithExtras(this, AccountSetupActivity.class, 38, extras);
	}

	@Override
	protected Drawable createSelectorDrawable() {
		StateListDrawable bigTransparent = new StateListDrawable();
		// Uses a more opaque white than the base class, 0x90 when pressed and 0x70 otherwise
		// against 0x60 and 0x40. The pressed state is again listed first so that it can match.
		bigTransparent.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x90ffffff));
		bigTransparent.addState(new int[]{}, new ColorDrawable(0x70ffffff));
		return bigTransparent;
	}

	protected void openImportExport() {
		ImportExportActivity.startImport(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK under any of the three codes is passed back and finishes this screen; any
		// other result keeps the screen open so another provider can be chosen.
		if (requestCode == 43) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		} else if (requestCode == 38) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		} else if (requestCode == 15) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setup_choose_oauth_provider);

		CrashReporter.showPendingReport(this);
		applyTheme();

		ActivityHooks.installFor(this);

		try {

			// An exception from building the rows skips loadLegacyState and goes to
			// ErrorActivity.launch.
			addProviderButtons();

			loadLegacyState();
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}
}
