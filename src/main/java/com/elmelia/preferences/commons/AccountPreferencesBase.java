/*
 * Shows a preference list where a setting can hold one value per account, an app-wide value, or
 * both, and writes every edit back and reports it to the subclass. init must run first: it creates
 * the app-wide preferences, attaches the list controller and registers activity hooks.
 * addPreferenceBinding then makes each top-level item either an inline editor for a lone account
 * or a click that opens a sub-list of per-account rows. Edits apply directly through change
 * listeners or through an AccountValueChanger that answers with a ValueCallback2. Either path
 * writes the value, calls the subclass hook and refreshes the adapter.
 */
package com.elmelia.preferences.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.ListView;

import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.activity.BackEvent;
import com.jalnetor.activity.BeforeAfterListener;
import com.jalnetor.activity.InstanceStateListener;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.AppEventBus;
import com.elmelia.ValueCallback2;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.ListController;
import com.elmelia.preferences.PreferenceBuilder;
import com.elmelia.preferences.PreferenceClickListener;
import com.elmelia.preferences.PreferenceItem;

import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the identities, titles, icons, preference objects, change hooks and restart
 * behaviour; the three type parameters are left to them.
 */
public abstract class AccountPreferencesBase<Preferences, AccountPreferences, AccountIdentity> {
	protected ListView listView;
	private Activity activity;
	/**
	 * Helper obtained from the activity in init; every listener in registerActivityHooks is
	 * registered on it with listenerToken.
	 */
	private AppEventBus activityHooks;
	public Preferences preferences;
	/**
	 * Wraps refresh so it can be handed to code that takes a Runnable.
	 */
	protected Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};
	/**
	 * Saved to and restored from the instance-state bundle under one key, so a pending restart
	 * survives recreation; onBefore checks it.
	 */
	protected boolean restartApplication = false;

	/**
	 * Controller for the attached ListView; sub-lists are shown through showItems, and every edit
	 * ends by refreshing its adapter.
	 */
	protected ListController preferenceList = new ListController();
	/**
	 * Each account's preferences object is created once after the list resumes and shared by every
	 * binding, so all rows write to the same instance.
	 */
	private Map<AccountIdentity, AccountPreferences> accountPreferencesMap = AppUtils.newHashMap();
	/**
	 * Passed with each of the three registrations in registerActivityHooks.
	 */
	private EventBus2 listenerToken = AppUtils.newEventBus();

	/**
	 * Called from init only after the preferences object exists and the list is attached.
	 */
	private void registerActivityHooks() {
		activityHooks.register(listenerToken, new BeforeAfterListener() {
			@Override
			public void onBefore(Activity activity) {
				// The restart check comes first, so when restartApplication is true onRestart runs
				// before any state is recreated.
				restartIfNeeded();
				// Values saved meanwhile by the screens this list opened are read again, so the next
				// change here saves them along with its own; each account's on its next use.
				preferences = createPreferences();
				accountPreferencesMap.clear();
			}

			@Override
			public void onAfter(Activity activity) {
			}
		});
		activityHooks.register(listenerToken, new ActivityResultListener() {
			@Override
			public void onActivityResult(int nRequestCode, int nResultCode, Intent data) {
				// Forwards to the overridable hook, which does nothing unless a subclass overrides
				// it.
				AccountPreferencesBase.this.onActivityResult(nRequestCode, nResultCode, data);
			}
		});
		activityHooks.register(listenerToken, new InstanceStateListener() {
			@Override
			public void onSave(Activity activity, Bundle outState) {
				saveRestartFlag(outState);
			}

			// Nothing is read here; init takes the restart flag from savedInstanceState instead.
			public void onRestore(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * When this returns true, the account's row is disabled in sub-lists, and an item whose only
	 * account it is gets hidden; by default every account is shown.
	 */
	protected boolean isAccountHidden(AccountIdentity identity, PreferenceItem item) {
		return false;
	}

	/**
	 * Builds the sub-list used when the spec has no accountChangeHandler: an item carrying the
	 * setting's key, then one switch per identity, edited in place. Each switch shows the value
	 * read from that account's cached preferences and is tagged with its identity.
	 */
	private void addAccountPreferences(PreferenceItem item, final AccountValueReader<AccountPreferences> accountValueReader,
									   final AccountValueWriter<AccountPreferences> accountValueWriter, final ValueSummarizer valueSummarizer) {
		String title;
		Object value;
		String summary;
		Drawable drawable;
		String key = item.getKey();

		PreferenceBuilder preferenceBuilder = new PreferenceBuilder(getContext());
		preferenceBuilder.addSimpleItem(key);
		for (final AccountIdentity identity : getAccountIdentities()) {
			final AccountPreferences accountPreferences = getAccountPreferences(identity);
			title = getAccountTitle(identity);
			drawable = getAccountDrawable(identity);
			value = accountValueReader.getAccountValue(accountPreferences);
			summary = valueSummarizer.summarize(value);

			final PreferenceItem switchItem = preferenceBuilder.addSwitch(title);
			switchItem.setValue(value);
			switchItem.setSummary(summary);
			switchItem.setTag(identity);
			switchItem.setIcon(drawable);
			// A hidden account keeps its row, but disabled and with no listener, so it cannot be
			// changed.
			if (this.isAccountHidden(identity, item)) switchItem.disable();
			else {
				switchItem.setChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference nativePrefereence, Object args) {
						switchItem.setValue(args);
						switchItem.setSummary(valueSummarizer.summarize(args));
						// The object is fetched again instead of reusing the one read above, since
						// onBefore may have cleared the cache and the write must reach the new
						// object.
						AccountPreferences current = getAccountPreferences(identity);
						accountValueWriter.setAccountValue(current, args);
						onAccountPreferenceChanged(current);
						preferenceList.refreshAdapter();
						// Returning false tells the framework not to store the value itself, so
						// the writer above is the only place it is saved.
						return false;
					}
				});
			}
		}

		preferenceList.showItems(preferenceBuilder.getItems());
	}

	/**
	 * Creates the object with createAccountPreferences on first request and caches it; the lookup
	 * and the insert both happen under the map's lock.
	 */
	private AccountPreferences getAccountPreferences(AccountIdentity identity) {
		synchronized (accountPreferencesMap) {
			AccountPreferences result = accountPreferencesMap.get(identity);
			if (result == null) {
				result = createAccountPreferences(identity);
				accountPreferencesMap.put(identity, result);
			}
			return result;
		}
	}

	private void restartIfNeeded() {
		if (this.restartApplication) {
			this.onRestart();
		}
	}

	private void saveRestartFlag(Bundle outState) {
		// The key must match the one init reads.
		outState.putBoolean("ShouldRestartApplication", this.restartApplication);
	}

	public Activity getActivity() {
		return this.activity;
	}

	public Context getContext() {
		return this.activity;
	}

	public void addPreferences(List<PreferenceItem> items) {
		this.preferenceList.showItems(items);
	}

	protected void onActivityResult(int nRequestCode, int nResultCode, Intent data) {
	}

	/**
	 * Reports the back press as handled whenever the list controller has history; this method
	 * itself navigates nothing.
	 */
	public boolean consumeBack(BackEvent data) {
		return this.preferenceList.hasHistory();
	}

	/**
	 * Must be called before any other method, since every builder uses the activity as context and
	 * relies on the list controller attached here.
	 */
	public void init(Activity activity, Bundle savedInstanceState, ListView listView) {
		this.activity = activity;
		this.activityHooks = AppUtils.getActivityHelper(activity);
		this.listView = listView;

		// On a fresh start the flag keeps its default of false.
		if (savedInstanceState != null) {
			this.restartApplication = savedInstanceState.getBoolean("ShouldRestartApplication", false);
		}

		this.preferences = this.createPreferences();
		this.preferenceList.attach(this.activity, this.listView);
		registerActivityHooks();
	}

	/**
	 * Builds the sub-list used when the spec has an accountChangeHandler. When a preferenceReader
	 * is given, a header for the app-wide value comes first, titled by getSharedPreferenceKey,
	 * with getAccountDrawable called with null. One header per identity in the given, already
	 * filtered list follows. Clicks go through the change handlers rather than editing in place.
	 */
	private void addPreferenceList(final List<AccountIdentity> identities, PreferenceItem item,
								   final AccountValueReader<AccountPreferences> accountValueReader, final AccountValueWriter<AccountPreferences> accountValueWriter,
								   final ValueSummarizer valueSummarizer, final AccountValueChanger<AccountIdentity> accountChangeHandler,
								   final AccountValueChanger<AccountIdentity> singleAccountChangeHandler, PreferenceReader<Preferences> preferenceReader, PreferenceWriter<Preferences> preferenceWriter) {

		String key = item.getKey();

		PreferenceBuilder preferenceBuilder = new PreferenceBuilder(getContext());
		preferenceBuilder.addSimpleItem(key);
		if (preferenceReader != null) {
			final String preferenceTitle = this.getSharedPreferenceKey();
			Object value = preferenceReader.get(preferences);
			String summary = valueSummarizer.summarize(value);
			Drawable drawable = getAccountDrawable(null);

			final PreferenceItem sharedItem = preferenceBuilder.addHeader(preferenceTitle);
			sharedItem.setValue(value);
			sharedItem.setSummary(summary);
			sharedItem.setIcon(drawable);
			// item is the top-level item that opened this sub-list, and its key is what the
			// handler receives.
			sharedItem.setCallback(new SharedPreferenceBinding(this, singleAccountChangeHandler, accountChangeHandler, item, valueSummarizer, preferenceWriter));
		}

		for (AccountIdentity identity : identities) {
			final AccountPreferences accountPreferences = this.getAccountPreferences(identity);
			String accountTitle = this.getAccountTitle(identity);
			Drawable accountDrawable = this.getAccountDrawable(identity);
			Object accountValue = accountValueReader.getAccountValue(accountPreferences);
			String accountSummary = valueSummarizer.summarize(accountValue);

			PreferenceItem accountItem = preferenceBuilder.addHeader(accountTitle);
			accountItem.setValue(accountValue);
			accountItem.setSummary(accountSummary);
			accountItem.setTag(identity);
			accountItem.setIcon(accountDrawable);
			if (this.isAccountHidden(identity, item)) accountItem.disable();
			else {
				// The binding keeps the preferences object read here, but its save callback looks
				// the object up again.
				accountItem.setCallback(new AccountBinding(this, accountChangeHandler, item, identity, valueSummarizer, accountValueWriter, accountPreferences));
			}
		}

		this.preferenceList.showItems(preferenceBuilder.getItems());
	}

	/**
	 * Binds an item straight to the app-wide value: the first value is read from the current
	 * preferences object, and each change goes through valueWriter and onPreferenceChanged.
	 */
	protected void addSinglePreference(PreferenceItem item,
									   PreferenceSpec<Preferences, AccountPreferences, AccountIdentity> spec) {
		Preferences current = preferences;
		Object valueRead = spec.valueReader.get(current);
		String summary = spec.valueSummarizer.summarize(valueRead);
		item.setValue(valueRead);
		item.setSummary(summary);
		item.setChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference nativePrefereence, Object value) {
				item.setValue(value);
				item.setSummary(spec.valueSummarizer.summarize(value));
				// Uses the field, not current from above, so a change made after onBefore replaced
				// the object is written to the new one.
				spec.valueWriter.set(preferences, value);
				AccountPreferencesBase.this.onPreferenceChanged(preferences);
				preferenceList.refreshAdapter();
				return false;
			}
		});
	}

	/**
	 * Chooses how a top-level item edits its setting by counting the accounts that pass the
	 * filter, plus one when the spec has an app-wide valueReader. Only one account and no app-wide
	 * value make the item edit that account directly; any other count makes a click open a
	 * sub-list. Example: one matching account and no reader give 1, inline; two accounts and a
	 * reader give 3, a sub-list.
	 */
	protected void addPreferenceBinding(final PreferenceItem item,
										final PreferenceSpec<Preferences, AccountPreferences, AccountIdentity> spec) {
		boolean sharedPreference = spec.valueReader != null;
		// A null accountChangeHandler means values are edited in place rather than through a
		// handler.
		final boolean sharedAccount = spec.accountChangeHandler == null;
		final List<AccountIdentity> identities = getAccountIdentities();
		final List<AccountIdentity> filtered = AppUtils.newArrayList();

		// A null filter keeps every identity.
		if (spec.accountFilter != null) {
			for (AccountIdentity identity : identities) {
				if (spec.accountFilter.matches(identity))
					filtered.add(identity);
			}
		} else filtered.addAll(identities);

		int accountsNumber = AppUtils.sizeOf(filtered);

		if (sharedPreference)
			accountsNumber++;

		// With no account, the app-wide value alone still opens the sub-list, where its header edits it.
		if (accountsNumber == 1 && !filtered.isEmpty()) {

			// filtered holds exactly one identity here, so this is that account.
			final Object identity = AppUtils.firstOrNull(filtered);
			if (this.isAccountHidden((AccountIdentity) identity, item)) {
				// The item is hidden and gets no value or listener when its only account is
				// hidden.
				item.hide();
				return;
			} else {
				final AccountPreferences accountPreferences = getAccountPreferences((AccountIdentity) identity);
				final Object value = spec.accountValueReader.getAccountValue(accountPreferences);
				String summary = spec.valueSummarizer.summarize(value);
				item.setValue(value);
				item.setSummary(summary);

				if (sharedAccount) {
					// Inline editing: the item gets type 3, and each change is written through
					// accountValueWriter, as the switches in addAccountPreferences are.
					item.setType(3);
					item.setChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference nativePreference, Object args) {
							item.setValue(args);
							item.setSummary(spec.valueSummarizer.summarize(args));
							AccountPreferences current = getAccountPreferences((AccountIdentity) identity);
							spec.accountValueWriter.setAccountValue(current, args);
							onAccountPreferenceChanged(current);
							preferenceList.refreshAdapter();
							return false;
						}
					});
				} else
					item.setCallback(new SingleAccountBinding(this, spec, identity, value, accountPreferences));

			}
		} else
			item.setCallback(new PreferenceClickListener() {
				@Override
				public void onClick(PreferenceItem item) {
					if (sharedAccount)
						addAccountPreferences(item, spec.accountValueReader, spec.accountValueWriter, spec.valueSummarizer);
					else
						addPreferenceList(filtered, item, spec.accountValueReader, spec.accountValueWriter, spec.valueSummarizer, spec.accountChangeHandler, spec.singleAccountChangeHandler, spec.valueReader, spec.valueWriter);
				}
			});
	}

	/**
	 * Run by refreshRunnable.
	 */
	protected abstract void refresh();

	protected abstract void onAccountPreferenceChanged(AccountPreferences accountPreferences);

	protected abstract void onPreferenceChanged(Preferences preferences);

	protected abstract List<AccountIdentity> getAccountIdentities();

	/**
	 * Title of the app-wide header row in addPreferenceList.
	 */
	protected abstract String getSharedPreferenceKey();

	/**
	 * Also called with null for the app-wide header row, so implementations must accept a null
	 * identity.
	 */
	protected abstract Drawable getAccountDrawable(AccountIdentity identity);

	protected abstract String getAccountTitle(AccountIdentity identity);

	/**
	 * Called lazily, once per identity until onBefore clears the cache.
	 */
	protected abstract AccountPreferences createAccountPreferences(AccountIdentity identity);

	/**
	 * Called by init and again on every onBefore.
	 */
	protected abstract Preferences createPreferences();

	/**
	 * Called from onBefore while restartApplication is true.
	 */
	protected abstract void onRestart();

	/**
	 * Click handler for one account's header in addPreferenceList: it asks the change handler for
	 * a new value and saves the answer for that account.
	 */
	class AccountBinding implements PreferenceClickListener {
		final AccountPreferencesBase outer;
		final AccountValueChanger accountChangeHandler;
		/**
		 * The top-level item, whose key names the setting; the clicked row arrives as onClick's
		 * parameter instead.
		 */
		final PreferenceItem item;
		final Object account;
		final ValueSummarizer valueSummarizer;
		final AccountValueWriter valueWriter;
		final Object accountPreferences;

		AccountBinding(AccountPreferencesBase outer, AccountValueChanger accountChangeHandler,
					   PreferenceItem item, Object account, ValueSummarizer valueSummarizer, AccountValueWriter valueWriter,
					   Object accountPreferences) {
			this.outer = outer;
			this.accountChangeHandler = accountChangeHandler;
			this.item = item;
			this.account = account;
			this.valueSummarizer = valueSummarizer;
			this.valueWriter = valueWriter;
			this.accountPreferences = accountPreferences;
		}

		@Override
		public void onClick(PreferenceItem item) {
			// Sends the setting's key with the clicked row's current value; nothing is written
			// until the handler calls onValue.
			accountChangeHandler.changeAccountValue(this.item.getKey(), account, item.getValue(), new AccountSaveCallback(this, item));
		}

		class AccountSaveCallback implements ValueCallback2 {
			final AccountBinding binding;
			final PreferenceItem item;

			AccountSaveCallback(AccountBinding binding, PreferenceItem item) {
				this.binding = binding;
				this.item = item;
			}

			@Override
			public void onValue(Object args) {
				item.setValue(args);
				item.setSummary(binding.valueSummarizer.summarize(args));

				// Looked up by identity at save time, so after onBefore cleared the cache the
				// write reaches a fresh object, not the one stored in the binding.
				Object current = binding.outer.getAccountPreferences(binding.account);
				binding.valueWriter.setAccountValue(current, args);

				binding.outer.onAccountPreferenceChanged(current);
				binding.outer.preferenceList.refreshAdapter();
			}
		}
	}

	/**
	 * Click handler for a top-level item bound to a lone account when the spec has an
	 * accountChangeHandler; the clicked item is itself the setting, so its own key is sent.
	 */
	class SingleAccountBinding implements PreferenceClickListener {
		final AccountPreferencesBase outer;
		final PreferenceSpec spec;
		final Object account;
		final Object value;
		final Object accountPreferences;

		SingleAccountBinding(AccountPreferencesBase outer, PreferenceSpec spec, Object account, Object value,
							 Object accountPreferences) {
			this.outer = outer;
			this.spec = spec;
			this.account = account;
			this.value = value;
			this.accountPreferences = accountPreferences;
		}

		@Override
		public void onClick(PreferenceItem item) {
			spec.accountChangeHandler.changeAccountValue(item.getKey(), account, item.getValue(),
					new SingleAccountSaveCallback(this, item));
		}

		class SingleAccountSaveCallback implements ValueCallback2 {
			final SingleAccountBinding binding;
			final PreferenceItem item;

			SingleAccountSaveCallback(SingleAccountBinding binding, PreferenceItem item) {
				this.binding = binding;
				this.item = item;
			}

			@Override
			public void onValue(Object args) {
				item.setValue(args);
				item.setSummary(binding.spec.valueSummarizer.summarize(args));

				Object current = binding.outer.getAccountPreferences(binding.account);
				binding.spec.accountValueWriter.setAccountValue(current, args);

				binding.outer.onAccountPreferenceChanged(current);
				binding.outer.preferenceList.refreshAdapter();
			}
		}
	}

	/**
	 * Click handler for the app-wide header in addPreferenceList: it asks a handler for the value
	 * with a null identity and saves the answer into the app-wide preferences.
	 */
	class SharedPreferenceBinding implements PreferenceClickListener {
		final AccountPreferencesBase outer;
		final AccountValueChanger singleAccountChangeHandler;
		final AccountValueChanger accountChangeHandler;
		final PreferenceItem headerItem;
		final ValueSummarizer valueSummarizer;
		final PreferenceWriter valueWriter;

		SharedPreferenceBinding(AccountPreferencesBase outer, AccountValueChanger singleAccountChangeHandler,
								AccountValueChanger accountChangeHandler, PreferenceItem headerItem, ValueSummarizer valueSummarizer, PreferenceWriter valueWriter) {
			this.outer = outer;
			this.singleAccountChangeHandler = singleAccountChangeHandler;
			this.accountChangeHandler = accountChangeHandler;
			this.headerItem = headerItem;
			this.valueSummarizer = valueSummarizer;
			this.valueWriter = valueWriter;
		}

		@Override
		public void onClick(PreferenceItem item) {
			// singleAccountChangeHandler wins when set; accountChangeHandler is the fallback and
			// is never null here, because addPreferenceList is only reached when it is set.
			AccountValueChanger usedHandler = singleAccountChangeHandler != null ? singleAccountChangeHandler : accountChangeHandler;
			usedHandler.changeAccountValue(headerItem.getKey(), null, item.getValue(), new SharedPreferenceSaveCallback(this, item));
		}

		class SharedPreferenceSaveCallback implements ValueCallback2 {
			final SharedPreferenceBinding binding;
			final PreferenceItem item;

			SharedPreferenceSaveCallback(SharedPreferenceBinding binding, PreferenceItem item) {
				this.binding = binding;
				this.item = item;
			}

			@Override
			public void onValue(Object args) {
				item.setValue(args);
				item.setSummary(binding.valueSummarizer.summarize(args));

				// Reads the preferences field when the callback runs, as addSinglePreference does.
				binding.valueWriter.set(binding.outer.preferences, args);

				// The whole preferences object is reported, as addSinglePreference does.
				binding.outer.onPreferenceChanged(binding.outer.preferences);
				binding.outer.preferenceList.refreshAdapter();
			}
		}
	}
}
