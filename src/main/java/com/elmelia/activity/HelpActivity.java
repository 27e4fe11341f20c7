/*
 * Shows a tabbed help screen of five HTML pages read from raw resources, with a send action in the
 * options bar. onCreate sets the tab layout, and setupTabs then builds each page, binds the holder
 * and styles its indicator. A recreated instance finishes and restarts from the same intent
 * instead of restoring. Only the about page has its text edited before display, with its version
 * placeholder filled in.
 */
package com.elmelia.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.commons.utils.TextResources;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.BugReportSender;
import com.elmelia.FragmentTabsHolder;
import com.elmelia.MdActivityBase;
import com.elmelia.Strings;
import com.elmelia.ThemeIcons;
import com.elmelia.UiHelper;
import com.elmelia.library.R;
import com.elmelia.styling.TabColors;

public class HelpActivity extends MdActivityStyled {
	private FragmentTabsHolder<MdActivity, MdActivityBase> tabs;

	private HtmlFragment pageFromResource(int res) {
		String about = TextResources.readRawText(this, res);
		return pageFromString(about);
	}

	private HtmlFragment pageFromString(String html) {
		return new HtmlFragment(html);
	}

	/**
	 * Reads the about text and substitutes the {version} placeholder with the running app's
	 * versionName; text without the placeholder is returned as read.
	 */
	private String getAboutText() {
		String about = TextResources.readRawText(this, R.raw.about2);
		about = StringUtils.replace(about, "{version}", AppVersion
				.getInstance().versionName);
		return about;
	}

	public void setupTabs() {
		tabs = new FragmentTabsHolder<MdActivity, MdActivityBase>(this);

		tabs.addFragment(1, Strings.aboutTitle(), pageFromString(getAboutText()));

		tabs.addFragment(2, Strings.featuresTitle(), pageFromResource(R.raw.features));

		tabs.addFragment(3, Strings.translate("FAQ"),
				pageFromResource(R.raw.faq_gui_redesign));
		tabs.addFragment(4, Strings.releaseNotesTitle(),
				pageFromResource(R.raw.release_notes));

		tabs.addFragment(5, Strings.eulaTitle(), pageFromResource(R.raw.eula));

		// The holder is bound only after all five pages are added, and the indicator is styled
		// after binding.
		tabs.bind();

		TabColors.styleTabIndicator(tabs.getTabIndicator());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restart fresh instead of restoring the saved state
			finish();
			// The new instance is started with the same intent, so its onCreate gets a null bundle
			// and builds the tabs from scratch.
			startActivity(getIntent());
			return;
		}

		setContentView(R.layout.md_tabs);

		setupTabs();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ThemeIcons images = UiHelper.getThemeIcons(this);
		MenuItemUtils.addMenuItemWithDrawableFlags(menu, 62,
				Strings.sendTitle(), images.sendIcon,
				MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 62 matches the send item added in onCreateOptionsMenu; the selection still falls
		// through to the superclass.
		if (item.getItemId() == 62) {
			BugReportSender.send(this, false, Strings.bugReportText(), null, null);
		}
		return super.onOptionsItemSelected(item);
	}
}
