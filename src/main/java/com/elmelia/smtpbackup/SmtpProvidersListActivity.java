/*
 * Lists the backup SMTP servers stored for one account, found through the Email extra, and lets
 * the user add, edit or delete them. onCreate finishes at once if no account matches. Otherwise it
 * builds a list with a bottom toolbar, binds a ProviderListAdapter whose callbacks route back
 * here, and loads the entries from the repository. Adding and editing open
 * SecondarySmtpSetupActivity for result. When that screen returns, and after each delete, the list
 * is reread from the repository.
 */
package com.elmelia.smtpbackup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AccountHelper;
import com.elmelia.IntListener;
import com.elmelia.Localizer;
import com.elmelia.NotificationUtils;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.library.R;
import com.elmelia.models.AccountModel;
import com.elmelia.models.ProviderSettingsRepository;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.MdUtils;

import java.util.List;

public class SmtpProvidersListActivity extends MdActivity implements IntListener {

	private ProviderListAdapter adapter;
	/**
	 * Being static, this holds the last loaded list for every instance of the activity;
	 * reloadProviders replaces it each time.
	 */
	private static List<ProviderSettings> allProviders = AndroidUtils.newArrayList();

	private IntentExtras extras = new IntentExtras();
	private LinearLayout toolbarLeft;
	private ListView listView;
	private AccountModel account;
	private ProviderSettingsRepository repository = DependencyLocator.getInstance(ProviderSettingsRepository.class);

	private static class IntentExtras {
		public String email;
	}

	public static void start(Context context, String email) {
		Intent intent = new Intent(context, SmtpProvidersListActivity.class);
		intent.putExtra("Email", email);
		context.startActivity(intent);
	}

	protected SmtpProvidersListActivity getActivity() {
		return this;
	}

	private View addToolbarButton(int action, String text, int drawable) {
		return NotificationUtils.addActionButton(toolbarLeft, action, text, drawable, this);
	}

	private <T extends View> T findViewById2(int id) {
		return AndroidUtils.findViewByIdActivity(this, id);
	}

	@Override
	public void onValue(final int action) {
		// 27 and 36 are the action codes registered with the toolbar buttons in onCreate. Any
		// other value is ignored.
		if (action == 27) {
			addProvider();
		} else if (action == 36) {
			openHelp();
		}
	}

	private void addProvider() {
		// -1 tells the setup screen to start a new entry.
		SecondarySmtpSetupActivity.start(this, -1, extras.email);
	}

	private void openHelp() {
		AboutActivity.startWithTitle(this, Localizer.help(), R.raw.help_about_backup_smtp);
	}

	protected void onEditProvider(ProviderSettings settings) {
		SecondarySmtpSetupActivity.start(this, settings.id, extras.email);
	}

	protected void onDeleteProvider(ProviderSettings settings) {
		// Deletion goes straight to the repository, and the whole list is then reread rather than
		// edited in place.
		repository.delete(settings);
		reloadProviders();
	}

	private void readExtras() {
		Bundle bundle = getIntent().getExtras();
		extras.email = MdUtils.getBundleValue(bundle, "Email");
	}

	private void reloadProviders() {
		allProviders = repository.findByAccount(account);
		adapter.setItems(allProviders);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads whatever the result code, because the setup screen finishes without setting a
		// result.
		if (requestCode == 31) {
			reloadProviders();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);

		super.onCreate(savedInstanceState);

		readExtras();

		account = AccountHelper.getAccount(extras.email);

		// With no matching account there is nothing to list, so the screen closes before any
		// layout is set.
		if (account == null) {
			Track.me("Warning", "Not found by `%s`.", extras.email);
			finish();
			return;
		}

		setContentView(R.layout.content_with_bottom_toolbar);

		ViewGroup contentView = findViewById2(R.id.content);
		// The list layout is inflated into the content area of the bottom-toolbar layout before
		// the list and toolbar views are looked up.
		View.inflate(this, R.layout.list, contentView);
		listView = findViewById2(R.id.list);
		toolbarLeft = findViewById2(R.id.toolbar_left);

		ProviderListAdapter adapter = new ProviderListAdapter(this) {
			@Override
			protected void onEdit(ProviderSettings settings) {
				onEditProvider(settings);
			}

			@Override
			protected void onDelete(ProviderSettings settings) {
				// getActivity reaches the outer activity from inside the anonymous adapter.
				getActivity().onDeleteProvider(settings);
			}
		};
		this.adapter = adapter;
		listView.setAdapter(adapter);

		addToolbarButton(27, Localizer.add(), R.drawable.set_a_add_dark);

		addToolbarButton(36, Localizer.help(), R.drawable.action_help_dark);

		// Must come after this.adapter is assigned, because reloadProviders calls setItems on it.
		reloadProviders();
	}

}
