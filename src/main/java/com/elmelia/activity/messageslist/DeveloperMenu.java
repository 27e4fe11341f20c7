/*
 * Builds and shows a scrollable debug dialog of buttons, radio groups and a checkbox that run test
 * actions or change static settings held in AppUtils and Preferences. Radio options go through
 * BlockingValue adapters: get decides which button starts checked, and set runs on click. A
 * LocationPicker bound to the dialog records the folder the user picks in lastUri, and the copy
 * and SAF experiment tasks read it back through getLastUri. Activity results reach that picker
 * through a listener registered on the activity's event bus. The FAB bottom margin is kept in
 * AppUtils.retryCount and pushed to the view by applyFabMargin.
 */
package com.elmelia.activity.messageslist;

import static app.reflect.ViewBuilder.addChildView;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.MemoryTracker;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.toolbar.PopupMenus;
import com.jalnetor.commons.toolbar.ToolbarCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.smartinbox.CategoryRow;
import com.jalnetor.utils.SqlTableUtils;
import com.elmelia.AccountHelper;
import com.elmelia.AvatarDrawables;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.ManageCategoriesActivity;
import com.elmelia.activity.account.IdentitiesListActivity;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.migrations.main.MigrationTo106;
import com.elmelia.database.migrations.main.MigrationTo107;
import com.elmelia.database.migrations.main.MigrationTo108;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.database.rows.PeopleRow;
import com.elmelia.database.rows.SpecialFolderRow;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.library.R;
import com.elmelia.mbox.LocationPicker;
import com.elmelia.models.AccountModel;
import com.elmelia.newmail.NotificationRow2;
import com.elmelia.oauth.OAuthFacadeRegistry;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleService;
import com.elmelia.rules.view.RuleEditorMatchBy;
import com.elmelia.rules.view.RulesListActivity;
import com.elmelia.service.FooWorkManager;
import com.elmelia.styling.StyleColor;
import com.elmelia.testing.experiments.TestNotifications;
import com.elmelia.utils.AppUtils;
import com.elmelia.utils.AppUtils.ListMode;

import app.reflect.ViewBuilder;
import app.tasks.BlockingValue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import my.android.support.v7.internal.widget.TintCheckBox;
import my.android.support.v7.internal.widget.TintRadioButton;

public class DeveloperMenu {
	private final Context context;
	private final FragmentActivity activity;
	private final View fab;
	private final EventBus eventSink;
	/**
	 * Handed to eventSink.register when the dialog is built, together with a listener that
	 * forwards activity results to mboxListener.
	 */
	private EventBus2 eventBus = AndroidUtils.newEventBus();
	/**
	 * Tree URI of the last folder chosen through mboxListener. It is null until the first
	 * selection, and each new selection overwrites it.
	 */
	private Uri lastUri = null;
	/**
	 * Only records the chosen URI. It is bound to the dialog's views and fed activity results in
	 * showDeveloperMenu.
	 */
	private LocationPicker mboxListener = new LocationPicker() {
		@Override
		protected void onLocationSelected(Uri uri) {
			lastUri = uri;
		}
	};

	public DeveloperMenu(FragmentActivity activity) {
		this.activity = activity;
		this.context = activity;
		// Looked up once here. Every applyFabMargin call adjusts this same view.
		this.fab = AndroidUtils.findViewByIdActivity(activity, R.id.fab);
		this.eventSink = AppUtils.getEventBus(activity);
	}

	/**
	 * This static package-level accessor lets the copy and SAF tasks in this package read lastUri
	 * without a public getter.
	 */
	static Uri getLastUri(DeveloperMenu menu) {
		return menu.lastUri;
	}

	public FragmentActivity getActivity() {
		return activity;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Sets the FAB bottom margin to the distance between the bottom of the master view's visible
	 * rectangle and the bottom of the list's. For example, bottoms of 1920 and 1780 give 140. The
	 * value is stored in AppUtils.retryCount, so the margin radio group and later applyFabMargin
	 * calls see the same number.
	 */
	protected void updateFabMargin() {
		FragmentActivity a = getActivity();

		View v1 = AndroidUtils.findViewByIdActivity(a, android.R.id.list);
		Rect r1 = AndroidUtils.getVisibleRect(v1);

		View v2 = AndroidUtils.findViewByIdActivity(getActivity(), R.id.master);
		Rect r2 = AndroidUtils.getVisibleRect(v2);

		// This is negative when the list's visible bottom lies below the master view's.
		int bottomMargin = r2.bottom - r1.bottom;
		AppUtils.retryCount = bottomMargin;

		applyFabMargin();
	}

	/**
	 * host is used only to pass on to the SAF experiment and database copy listeners.
	 */
	public void showDeveloperMenu(final ActivityHost host) {
		// When AppUtils.alwaysTrue() returns true, the stress test is handed to a background
		// thread, because it sleeps for about 40 seconds, and the method returns without building
		// any dialog.
		if (AppUtils.alwaysTrue()) {
			ThreadUtils.execute(() -> runStressTest());
			return;
		}

		if (!AppUtils.alwaysTrue()) {
			return;
		}

		// From here on, context is the dialog-themed wrapper and shadows the field. Every view and
		// both task listeners receive this wrapper.
		Context context = ThemeUtils.wrapWithDialogTheme(getContext());

		AlertDialog.Builder b = new AlertDialog.Builder(context);
		ViewBuilder layout;

		ScrollView v1 = new ScrollView(context);
		ViewBuilder scrollView = ViewBuilder.wrap(v1);

		// All controls are stacked in one vertical LinearLayout inside the ScrollView, so the long
		// list can scroll within the dialog.
		layout = addChildView(scrollView, new LinearLayout(context)).setOrientation2(LinearLayout.VERTICAL).fillBoth().setPadding(AppUtils.dip24);

		addChildView(layout, new Button(context)).setTextValue("System.gc()").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// System.gc() is only a request to the runtime, so calling it three times in a row
				// gives collection more chances to run.
				System.gc();
				System.gc();
				System.gc();
			}
		});

		addChildView(layout, new Button(context)).setTextValue("MemoryTracker.dump()").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MemoryTracker.dumpCounts();
			}
		});

		addChildView(layout, new Button(context)).setTextValue("Throw exception").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is thrown from the click handler on the UI thread. Nothing here catches it,
				// so it propagates out of the click dispatch.
				throw new RuntimeException("TEST");
			}
		});

		addChildView(layout, new Button(context)).setTextValue("System.exit(0)").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Terminates the process at once, without finishing any activities.
				System.exit(0);
			}
		});

		{
			// In the FAB margin group, the adapter reads and writes AppUtils.retryCount, and set
			// also reapplies the margin, so picking an option moves the FAB immediately.
			ViewBuilder radios = addChildView(layout, new RadioGroup(context)).fillWidthWrapHeightDefault();
			addChildView(radios, new TextView(context)).setTextValue("FAB marging:");
			BlockingValue<Integer> value = new BlockingValue<Integer>() {
				@Override
				public Integer get() {
					return AppUtils.retryCount;
				}

				@Override
				public void set(Integer value) {
					AppUtils.retryCount = value;
					applyFabMargin();
				}
			};
			addRadioOption(context, radios, value, 0, "0dip");
			addRadioOption(context, radios, value, AppUtils.dip16, "16dp");
			addRadioOption(context, radios, value, AppUtils.dip24, "24dp");
			addRadioOption(context, radios, value, AppUtils.dip32, "32dp");
			addRadioOption(context, radios, value, AppUtils.dip48, "48dp");
			// 56 has no AppUtils constant and is converted with DpUtils.dpToPx. Since
			// addRadioOption compares with equals, this option starts checked only when the stored
			// margin equals the converted pixel count exactly.
			addRadioOption(context, radios, value, DpUtils.dpToPx(56), "56dp");
		}

		// Builds the four notification test buttons twice, first with isWearable false and then
		// with it true. In each label, the part before the bar is the first action list and the
		// part after it is the second; ∅ marks the side that gets an empty list.
		for (boolean isWearable : AndroidUtils.listOfArray(false, true)) {
			if (isWearable) {
				addChildView(layout, new TextView(context)).setTextValue("Notification actions test (with input choices for wearable):");
			} else {
				addChildView(layout, new TextView(context)).setTextValue("Notification actions test:");
			}

			addChildView(layout, TestNotifications.createNotificationButton(context, "Test # 1 (a1 | a2)", AndroidUtils.listOfArray("a1"), AndroidUtils.listOfArray("a2"), isWearable));
			addChildView(layout, TestNotifications.createNotificationButton(context, "Test # 1 (a1 | ∅)", AndroidUtils.listOfArray("a1"), AndroidUtils.newArrayList(), isWearable));
			addChildView(layout, TestNotifications.createNotificationButton(context, "Test # 1 (∅ | a2)", AndroidUtils.newArrayList(), AndroidUtils.listOfArray("a2"), isWearable));
			addChildView(layout, TestNotifications.createNotificationButton(context, "Test # 1 (∅ | ∅)", AndroidUtils.newArrayList(), AndroidUtils.newArrayList(), isWearable));
		}

		addChildView(layout, new Button(context)).setTextValue("Sanebox").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putInt("OAuthProviderId", 5);
				// Both add-account buttons use facade 2 and request code 43. They differ only in
				// the OAuthProviderId extra, which is 5 here and 1 for the Google button.
				OAuthFacadeRegistry.getFacade(2).addAccount(getActivity(), extras, 43);
			}
		});

		addChildView(layout, new Button(context)).setTextValue("android.resource://").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentResolver r = AndroidUtils.getContentResolver2();

				// Opens the same resource URI through three ContentResolver methods. Each attempt
				// has its own try, so a failure in one still lets the next run, and every failure
				// goes to Track.it.
				Uri u = Uri.parse("android.resource://com.elmelia/drawable/answered");

				try {
					InputStream is = r.openInputStream(u);
					// Only opening is tested and nothing is read. A null stream would make close()
					// throw, and the catch below reports that too.
					is.close();
				} catch (Exception e) {
					Track.it(e);
				}

				try {
					AssetFileDescriptor assetFileDescriptor = r.openAssetFileDescriptor(u, "r");
					assetFileDescriptor.close();
				} catch (Exception e) {
					Track.it(e);
				}

				try {
					ParcelFileDescriptor pfd = r.openFileDescriptor(u, "r");
					pfd.close();
				} catch (Exception e) {
					Track.it(e);
				}
			}
		});

		addChildView(layout, new Button(context)).setTextValue("Test sub menus").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a popup in which every item reopens the same popup on the clicked view.
				showToolbarSubMenu(v);
			}
		});

		addChildView(layout, new Button(context)).setTextValue("Assert address categorization").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				assertAddressCategories();
			}
		});

		addChildView(layout, new Button(context)).setTextValue("Add account > Google").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putInt("OAuthProviderId", 1);

				OAuthFacadeRegistry.getFacade(2).addAccount(getActivity(), extras, 43);
			}
		});

		addChildView(layout, new Button(context)).setTextValue("Corrupt OAuth Token").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.refreshAllAccounts();
			}
		});

		addChildView(layout, new Button(context)).setTextValue("Refresh OAuth Token").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.refreshAllInBackground();
			}
		});

		addChildView(layout, new Button(context)).setTextValue("Manage SmartInbox Categories").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidUtils.startActivityOf(getContext(), ManageCategoriesActivity.class);
			}
		});

		addChildView(layout, new Button(context)).setTextValue("MigrationTo108 tests").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs only this one migration step, directly on the database returned by
				// AppUtils.getDatabase().
				SqlDatabase db = AppUtils.getDatabase();
				MigrationTo108.update_offline_mailbox_messages_table(db);
			}
		});

		addChildView(layout, new Button(context)).setTextValue(Strings.mailFiltering()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RulesListActivity.launch(getContext(), RuleGroup.MailFiltering);
			}
		});

		addChildView(layout, new Button(context)).setTextValue("MigrationTo107 tests").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SqlDatabase db = AppUtils.getDatabase();
				MigrationTo107.update_preferences_table(db);
			}
		});

		addChildView(layout, new Button(context)).setTextValue("Add duplicates (ActiveRecords)").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls AppUtils.resetIds on the same database for four row classes in turn.
				SqlDatabase db = AppUtils.getDatabase();
				AppUtils.resetIds(db, PeopleRow.class);
				AppUtils.resetIds(db, SpecialFolderRow.class);
				AppUtils.resetIds(db, FolderRow.class);
				AppUtils.resetIds(db, NotificationRow2.class);
			}
		});

		addChildView(layout, new Button(context)).setTextValue("Remove duplicates (ActiveRecords)").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs MigrationTo106's duplicate removal step on the app database.
				MigrationTo106.remove_duplicates(AppUtils.getDatabase());
			}
		});

		// Added here so it is already inside layout when mboxListener.bindToView(activity,
		// layout.getView()) runs near the end of this method.
		addChildView(layout, AndroidUtils.inflateView(context, R.layout.location_chooser, null, false)).fillWidthWrapHeightDefault();

		// Both listeners read lastUri when their task runs, so a folder must first be picked
		// through the chooser above.
		addChildView(layout, new Button(context)).setTextValue("SAF experiments in selected folder").setOnClickListener(new SafExperimentClickListener(this, host, context));
		addChildView(layout, new Button(context)).setTextValue("Main DB -> /sdcard").setOnClickListener(new CopyDbClickListener(this, host, context));

		addChildView(layout, new Button(context)).setTextValue("Identities").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IdentitiesListActivity.launch(getContext());
			}
		});

		addChildView(layout, new Button(context)).setTextValue("Rule editor (first mail filtering rule)").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Rule> rules = DependencyLocator.getInstance3(RuleService.class).getRulesForGroup(RuleGroup.MailFiltering);
				// firstOrNull yields null for an empty list, and that case is logged instead of
				// opening the editor.
				Rule rule = AndroidUtils.firstOrNull(rules);
				if (rule == null) {
					AppUtils.logDebug("No mail filtering rules found");
				} else {
					RuleEditorMatchBy.launch(getActivity(), rule.id);
				}
			}
		});

		{
			ViewBuilder radios = addChildView(layout, new RadioGroup(context)).fillWidthWrapHeightDefault();
			addChildView(radios, new TextView(context)).setTextValue("Nav drawer icons color:");
			addColorOption(context, radios, StyleColor.Blue, "Blue");
			addColorOption(context, radios, StyleColor.Orange, "Orange");
			addColorOption(context, radios, StyleColor.ColorPrimary, "colorPrimary");
			addColorOption(context, radios, StyleColor.ColorPrimaryDark, "colorPrimaryDark");
		}

		addChildView(layout, new Button(context)).setTextValue("Dump Accounts (see System.out)").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SqlDatabase sqlDatabase = AppUtils.getDatabase();

				StringBuilder text = new StringBuilder();
				// The output starts with the accounts table's CREATE TABLE statement, followed by
				// one "id, email" line per account.
				text.append(SqlTableUtils.getCreateTableSql(sqlDatabase, "accounts") + "\n");

				for (String email : AccountHelper.getEmailList()) {
					AccountModel d = AccountHelper.getAccount(email);
					text.append(String.format("%s, %s\n", d.id, d.email));
				}

				System.out.println(text.toString());
			}
		});

		{
			ViewBuilder radios = addChildView(layout, new RadioGroup(context)).fillWidthWrapHeightDefault();
			addChildView(radios, new TextView(context)).setTextValue("FAB:");
			// get reads Preferences.getCurrent(), while set writes into the object from
			// Preferences.getCopy() and saves it, so a click persists the FAB flag.
			BlockingValue<Boolean> value = new BlockingValue<Boolean>() {
				@Override
				public Boolean get() {
					return Preferences.getCurrent().fab;
				}

				@Override
				public void set(Boolean value) {
					Preferences preferences = Preferences.getCopy();
					preferences.fab = value;
					preferences.save();
				}
			};
			addRadioOption(context, radios, value, true, "Turn On");
			addRadioOption(context, radios, value, false, "Turn Off");
		}

		{
			ViewBuilder radios = addChildView(layout, new RadioGroup(context)).fillWidthWrapHeightDefault();
			addChildView(radios, new TextView(context)).setTextValue("On search cross clicked:");
			addBooleanOption(context, radios, false, "First clear the box. Close search mode when box is empty.");
			addBooleanOption(context, radios, true, "Close search mode immediately");
		}

		{
			ViewBuilder radios = addChildView(layout, new RadioGroup(context)).fillWidthWrapHeightDefault();
			addChildView(radios, new TextView(context)).setTextValue("On arrow click:");

			ViewBuilder switchToAccount = addChildView(radios, new TintRadioButton(context)).setTextValue("Switch to account").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.sStartScreen = AppUtils.NavigationTarget.SwitchToAccount;
				}
			});

			ViewBuilder goToInbox = addChildView(radios, new TintRadioButton(context)).setTextValue("Go to inbox").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.sStartScreen = AppUtils.NavigationTarget.GoToInbox;
				}
			});

			// Unlike the other groups, these two buttons are checked by hand. Any sStartScreen
			// other than the two known targets throws UnexpectedException, which aborts building
			// the dialog.
			if (AppUtils.sStartScreen == AppUtils.NavigationTarget.SwitchToAccount) {
				switchToAccount.setChecked2(true);
			} else if (AppUtils.sStartScreen == AppUtils.NavigationTarget.GoToInbox) {
				goToInbox.setChecked2(true);
			} else {
				throw new UnexpectedException(AppUtils.sStartScreen);
			}
		}


		// The click listener reads isChecked() after the toggle, so the static flag follows the
		// box. setChecked2 sets the starting state from the flag.
		addChildView(layout, new TintCheckBox(context)).setTextValue("Show 'SPECIAL FOLDERS' title when collapsed").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox) v;
				AppUtils.showSpecialFoldersTitle = checkBox.isChecked();
			}
		}).setChecked2(AppUtils.showSpecialFoldersTitle);

		{
			ViewBuilder radios = addChildView(layout, new RadioGroup(context)).fillWidthWrapHeightDefault();
			addChildView(radios, new TextView(context)).setTextValue("Folders mode:");
			addModeOption(context, radios, ListMode.Mode1, "Mode # 1 (static tree)");
			addModeOption(context, radios, ListMode.Mode2, "Mode # 2 (dynamic tree)");
		}

		// The ScrollView, not the inner layout, becomes the dialog content.
		b.setView(scrollView.getView());

		// Connects the picker to the finished dialog views. Its selections then update lastUri.
		mboxListener.bindToView(activity, layout.getView());

		// Forwards each activity result delivered on the activity's event bus to the picker. Each
		// call that reaches this point registers another listener.
		eventSink.register(eventBus, new ActivityResultListener() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				mboxListener.handleResult(requestCode, resultCode, data);
			}
		});

		b.create().show();
	}

	/**
	 * Shows a DebugDialogFragment under the tag "dialog" and always returns true.
	 */
	private boolean showDebugDialog() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		DebugDialogFragment dialogFragment = new DebugDialogFragment();
		dialogFragment.show(fragmentManager, "dialog");
		return true;
	}

	/**
	 * Adds a radio option whose adapter reads and writes AppUtils.sListMode.
	 */
	private void addModeOption(Context context, ViewBuilder layout, final ListMode listMode, String text) {
		addRadioOption(context, layout, new BlockingValue<ListMode>() {
			@Override
			public ListMode get() {
				return AppUtils.sListMode;
			}

			@Override
			public void set(ListMode value) {
				AppUtils.sListMode = value;
			}
		}, listMode, text);
	}

	/**
	 * Works like addRadioOption, but writes AppUtils.colorTheme directly and decides the checked
	 * button with ==, a reference comparison, instead of equals.
	 */
	private void addColorOption(Context context, ViewBuilder layout, final StyleColor color, String text) {
		TintRadioButton r1 = new TintRadioButton(context);
		ViewBuilder radioButton = addChildView(layout, r1);
		radioButton.setTextValue(text);
		radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.colorTheme = color;
			}
		});
		boolean checked = AppUtils.colorTheme == color;
		radioButton.setChecked2(checked);
	}

	/**
	 * Every option built with this helper reads and writes AppUtils.sAlwaysShowAvatars.
	 */
	private void addBooleanOption(Context context, ViewBuilder layout, boolean value, String text) {
		addRadioOption(context, layout, new BlockingValue<Boolean>() {
			@Override
			public Boolean get() {
				return AppUtils.sAlwaysShowAvatars;
			}

			@Override
			public void set(Boolean value) {
				AppUtils.sAlwaysShowAvatars = value;
			}
		}, value, text);
	}

	/**
	 * Adds one radio button to layout. Clicking stores value through blockingValue.set, and the
	 * button starts checked when blockingValue.get() already equals value. The adapter's get is
	 * called once at build time, and set is called on each click.
	 */
	private static <T> void addRadioOption(Context context, ViewBuilder layout, final BlockingValue<T> blockingValue, final T value, String text) {
		TintRadioButton r1 = new TintRadioButton(context);
		ViewBuilder radioButton = addChildView(layout, r1);
		radioButton.setTextValue(text);
		radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				blockingValue.set(value);
			}
		});
		// Compares with equals(), so boxed numbers match by value rather than by identity.
		boolean checked = Objects.equals(blockingValue.get(), value);
		radioButton.setChecked2(checked);
	}

	private void applyFabMargin() {
		// The margin comes from AppUtils.retryCount, so a write to that field reaches the FAB only
		// when this runs.
		ViewBuilder.wrap(fab).setMarginBottom(AppUtils.retryCount);
	}

	/**
	 * Checks four addresses against their expected well-known category numbers. The category ids
	 * for all addresses come from one lookup, all category rows are loaded once, and then each
	 * address is checked on its own.
	 */
	private void assertAddressCategories() {
		Map<String, Integer> expected = AndroidUtils.newHashMap();

		expected.put("no-reply@dell.com", 5);
		expected.put("dell@home.dell.com", 5);
		expected.put("transaction@notice.aliexpress.com", 5);
		expected.put("notification+example@facebookmail.com", 3);

		Map<String, Integer> addresses2categories = AppUtils.lookupCategoryIds(AndroidUtils.copyList(expected.keySet()));
		List<CategoryRow> categoryRows = CategoryRow.selectAll();

		for (String email : expected.keySet()) {
			assertCategory(addresses2categories, categoryRows, email, expected.get(email));
		}
	}

	/**
	 * Passes only when the address maps to a category id, that id names a loaded row, and the
	 * row's wellKnownCategory matches. A failure thrown as a RuntimeException is tracked and an
	 * explanatory line goes to System.err, so the caller's loop goes on with the next address.
	 */
	private void assertCategory(Map<String, Integer> addresses2categories, List<CategoryRow> categoryRows, String email, int wellKnownCategory) {
		try {
			Integer categoryId = addresses2categories.get(email);
			AppUtils.assertTrue(categoryId != null);

			CategoryRow categoryRow = AndroidUtils.firstOrNull(AppUtils.selectItems(categoryRows, "id", categoryId));
			AppUtils.assertTrue(categoryRow != null);

			AppUtils.assertEquals(categoryRow.wellKnownCategory, wellKnownCategory);

		} catch (RuntimeException e) {
			Track.it(e);
			System.err.println("The '" + email + "' expected to be " + wellKnownCategory);
		}
	}

	private void writeTestLog(File targetFolder) {
		try {
			// Creates targetFolder/tests first, then writes "test" into a new file named by a
			// random UUID, so each call adds a file rather than overwriting one.
			File testFolder = AndroidUtils.newChildFile(targetFolder, "tests");
			AndroidUtils.mkdirs2(testFolder);
			FileStreamUtils.writeStringToFile("test", AndroidUtils.newChildFile(testFolder, AndroidUtils.randomUuid() + ".txt"));
		} catch (IOException e) {
			// The IOException is rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	private String formatIsoDate(Date date, Locale locale) {
		// The Z is quoted, so it is written as a literal letter. The formatter keeps its default
		// time zone and does no conversion to UTC. A new SimpleDateFormat per call avoids sharing
		// that class, which is not thread-safe.
		SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", locale);
		return isoDateTimeFormat.format(date);
	}

	/**
	 * Restarts FooWorkManager three times with 20 seconds between restarts, which blocks its
	 * thread for about 40 seconds. That is why showDeveloperMenu runs it through
	 * ThreadUtils.execute.
	 */
	private static void runStressTest() {
		FooWorkManager.restart();
		AndroidUtils.sleepSeconds(20);

		FooWorkManager.restart();
		AndroidUtils.sleepSeconds(20);

		FooWorkManager.restart();
	}

	/**
	 * Uses the same pattern as formatIsoDate, so that method's output parses back. Input without
	 * the literal Z in its place throws ParseException.
	 */
	private Date parseIsoDate(String s, Locale locale) throws ParseException {
		SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", locale);
		return isoDateTimeFormat.parse(s);
	}

	protected void showToolbarSubMenu(View button) {
		List<ToolbarItem> items = AndroidUtils.newArrayList();

		// The callback ignores ids 71 and 72 and reopens the same two-item popup on whichever view
		// was clicked.
		items.add(AppUtils.newToolbarItem(71, Strings.firstSubMenuItem()));
		items.add(AppUtils.newToolbarItem(72, Strings.secondSubMenuItem()));

		PopupMenus.createOverflowPopup(button, items, new ToolbarCallback() {
			@Override
			public void onItemClick(int id, View button) {
				showToolbarSubMenu(button);
			}

			@Override
			public boolean isOverflowEnabled() {
				return false;
			}
		});
	}

	private void throwTestException() {
		// Wraps a NotFoundException in a RuntimeException, so handlers see it as the cause.
		throw new RuntimeException(new Resources.NotFoundException("TEST"));
	}

	private void composeTestIcon(int id, int targetDensity, String action) throws IOException {
		Resources resources = AndroidUtils.getResources2();

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Setting inDensity makes decodeResource treat both drawables as authored at targetDensity
		// and scale them to the display density. For example, a targetDensity of 160 on a 480 dpi
		// screen scales them by 3.
		options.inDensity = targetDensity;

		Bitmap baseIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_swipe_blank, options);
		Bitmap bugIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_bug_report_black_18dp, options);

		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		// ARGB_8888 keeps an alpha channel, which DST_OUT needs to leave transparent holes. The
		// canvas matches the base icon's size.
		Bitmap bmOverlay = Bitmap.createBitmap(baseIcon.getWidth(), baseIcon.getHeight(), config);
		Canvas canvas = new Canvas(bmOverlay);

		Paint paint = new Paint();

		canvas.drawBitmap(baseIcon, 0, 0, paint);

		// Cut the second icon out of the first one, centered
		Rect bugBounds = new Rect(0, 0, bugIcon.getWidth(), bugIcon.getHeight());
		RectF bugTarget = AvatarDrawables.centerOffsetRect(bugBounds, baseIcon.getWidth(), baseIcon.getHeight());
		// DST_OUT keeps base pixels only where the bug icon is transparent and erases them where
		// it is opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawBitmap(bugIcon, bugTarget.left, bugTarget.top, paint);
	}
}
