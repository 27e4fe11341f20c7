/*
 * Screen for editing the spam address lists. onCreate applies the theme before the base class
 * creates the window, shows any pending crash report, resolves the AddressCollector, and builds a
 * tab pager over SpamPagerAdapter. The toolbar has one Add item, which opens an auto-complete
 * dialog filled with collected addresses. The entered text is added through SpamBlacklistActions
 * to a list type taken from the indicator. Any exception during setup sends the user to
 * ErrorActivity instead.
 */
package com.elmelia.spam;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.jalnetor.commons.dependency.DependencyRegistry;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.errors.CrashReporter;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AutoCompleteDialog;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.ThemeIcons;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.addressbook.FilterableArrayAdapter;
import com.elmelia.library.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

import app.addresses.AddressCollector;

public class SpamBlacklistActivity extends MdActivity {

	private AddressCollector blacklist;
	private PagerViews views = new PagerViews();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate so the theme is in effect when the window is created.
		ThemeHelper.initialize(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spam_blacklist_activity);

		CrashReporter.showPendingReport(this);

		try {
			// The Add dialog needs this collector for its suggestions; if resolving it fails, the
			// catch below takes over.
			blacklist = DependencyRegistry
					.getInstance3(AddressCollector.class);

			setupData();
			setupListeners();
			initLifecycle();

			setupPager();
		} catch (Exception x) {
			ErrorActivity.launch(this, x);
		}
	}

	private void initLifecycle() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ThemeIcons icons = new ThemeIcons(this);
		// Item id 27 is matched again in onOptionsItemSelected, so both places must change
		// together.
		MenuItemUtils.addMenuItemWithDrawable(menu, 27, Strings.getAddLabel(), icons.addIcon);
		return true;
	}

	private void setupData() {

	}

	private void setupListeners() {

	}

	private void setupPager() {
		SpamPagerAdapter adapter = new SpamPagerAdapter(getSupportFragmentManager());

		// The layout must contain pager and indicator views with these ids, or the casts and calls
		// below fail into the catch in onCreate.
		views.pager = (ViewPager) findViewById(R.id.pager);
		views.pager.setAdapter(adapter);

		views.indicator = (TabPageIndicator) findViewById(R.id.indicator);
		views.indicator.setViewPager(views.pager);

		views.indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Rebuilds the options menu whenever a different tab is selected.
				invalidateOptions();
			}
		});
	}

	private static class PagerViews {
		public ViewPager pager;
		public TabPageIndicator indicator;
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, SpamBlacklistActivity.class);
		context.startActivity(intent);
	}

	public static void start(Context context) {
		// Does the same as launch.
		launch(context);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 27: {
			onAddClicked();
			return true;
		}
		default: {
			return super.onOptionsItemSelected(item);
		}
		}
	}

	private void onAddClicked() {
		Context context = SpamBlacklistActivity.this;
		showAddDialog(context);
	}

	private void showAddDialog(Context context) {

		final AutoCompleteDialog dialog = new AutoCompleteDialog(context);
		dialog.setTitle(Strings.getDialogTitle());
		dialog.setInputType(InputType.TYPE_CLASS_TEXT);

		// The suggestions are the addresses that getAddressesWithoutContacts returns.
		List<String> adapterAddresses = blacklist.getAddressesWithoutContacts();
		dialog.setAdapter(new FilterableArrayAdapter<String>(context,
				R.layout.auto_completion_line_with_fixed_colors,
				adapterAddresses));

		dialog.setPositiveListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface clickedDialog, int which) {
				// The text is read only when the positive button is pressed, and it is passed on
				// as entered, even if empty.
				addToBlacklist(dialog.getText());
			}
		});

		dialog.showDialog();
	}

	protected void addToBlacklist(String text) {
		// toListType maps the indicator's value to a list type, and the text is added to that
		// list.
		SpamBlacklistActions.addEntry(SpamBlacklistActions
				.toListType(views.indicator.h()), text);
	}
}
