/*
 * Lets the user tune how the message list looks, with a preview list of fixed sample messages
 * showing the effect. A StylePicker builds its controls in controls_container from the current
 * Preferences. Each change it reports is written into a copy of the preferences and saved, then
 * the list theme is reloaded and the preview rebuilt. After confirmation, a reset menu item puts
 * the style fields back to the values of a new Preferences. The changed flag records that
 * something was saved, and onDestroy acts on it.
 */
package com.elmelia.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.reflect.ViewBuilder;
import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.elmelia.StylePicker;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.messageslist.MessageSnippet;
import com.elmelia.library.R;
import com.elmelia.utils.MdUtils;

import java.util.List;

public class StyleSettingsActivity extends MdActivity {

	private MessagesListAdapter adapter;
	/**
	 * Set by each save; onDestroy calls MdUtils.initLogging only when it is true.
	 */
	private boolean changed;
	private StylePicker styleController;
	private final StyleSettingsViews views = new StyleSettingsViews();

	/**
	 * Shorthand for a message with a zero count and spamChecked off.
	 */
	private void addMessage(List<MessageSnippet> messages, String senderLabel, String snippetPreview, boolean encrypted) {
		addMessageDetailed(messages, senderLabel, snippetPreview, encrypted, 0, false);
	}

	private void addMessageDetailed(List<MessageSnippet> messages, String senderLabel, String snippet, boolean encrypted, int count, boolean spamChecked) {
		MessageSnippet m = new MessageSnippet();
		m.senderLabel = senderLabel;
		m.snippetPreview = snippet;
		m.encrypted = encrypted;
		m.count = count;
		m.dayText = "Today";
		m.dateText = "15 Apr 2013";
		m.timeText = "17:45";
		m.spamChecked = spamChecked;
		messages.add(m);
	}

	private void reloadList() {
		MessageListTheme.load();
		refreshAdapter();
	}

	private void bindViews() {
		views.list = (ListView) AndroidUtils.findViewByIdActivity(this, R.id.list);
		views.controlsContainer = (LinearLayout) AndroidUtils.findViewByIdActivity(this, R.id.controls_container);
	}

	private void confirm(String title, CharSequence text, Runnable runnable) {
		DialogUtils.showConfirmation(this, title, text, runnable, Listeners.EMPTY_RUNNABLE);
	}

	/**
	 * Copies only the style fields. subjectColor comes from a new Preferences rather than from
	 * source; for resetSettings this gives the same value, since source is also new there.
	 */
	private void copyPreferences(Preferences target, Preferences source) {
		target.sizeMode = source.sizeMode;
		target.boldMode = source.boldMode;
		target.dividersMode = source.dividersMode;
		target.oldCheckboxes = source.oldCheckboxes;
		target.isAvatarMode = source.isAvatarMode;
		target.subjectColor = defaultSubjectColor();
		target.highlightUnread = source.highlightUnread;
		target.checkBoxesOnLeftSide = source.checkBoxesOnLeftSide;
	}

	private int defaultSubjectColor() {
		Preferences preferences = new Preferences();
		return preferences.subjectColor;
	}

	private List<MessageSnippet> createSampleMessages() {
		List<MessageSnippet> messages = AndroidUtils.newArrayList();
		addMessageDetailed(messages, "Charles", "We have been guided by thee hitherto", false, 0, true);
		addMessage(messages, "Alencon", "We'll set thy statue in some holy place", false);
		addMessage(messages, "Joan la Pucelle", "Then thus it must be; this doth Joan devise", true);
		addMessageDetailed(messages, "Charles", "Ay, marry", true, 3, false);
		addMessageDetailed(messages, "Alencon", "For ever should they be expulsed ", false, 4, false);
		addMessage(messages, "Burgundy", "Who craves a parley with the Burgundy?", false);
		return messages;
	}

	/**
	 * Detaches and re-attaches the same adapter so the ListView builds its rows again, after
	 * reloadList has loaded the theme.
	 */
	private void refreshAdapter() {
		views.list.setAdapter(null);
		views.list.setAdapter(adapter);
	}

	private void showResetDialog() {
		Runnable ok = new Runnable() {
			@Override
			public void run() {
				resetSettings();
			}
		};

		confirm(Strings.resetToDefaults(), Strings.resetToDefaultsConfirmation(), ok);
	}

	/**
	 * Works on Preferences.getCopy, sets the fields and saves. Checkbox position 1 means the left
	 * side. Any other value, such as the 2 set in createStyleController, means not left.
	 */
	private void applySettings(StylePicker controller) {
		Preferences preferences = Preferences.getCopy();

		if (controller.getCheckboxPosition() == 1) {
			preferences.checkBoxesOnLeftSide = true;
		} else {
			preferences.checkBoxesOnLeftSide = false;
		}

		preferences.boldMode = controller.getNewStyleIndex();
		preferences.sizeMode = controller.getFontSize();
		preferences.dividersMode = controller.getDividerStyle();
		preferences.highlightUnread = controller.isHighlightOn();
		preferences.subjectColor = controller.getColor();
		preferences.save();

		changed = true;
		reloadList();
	}

	/**
	 * A new Preferences supplies the defaults. Fields that copyPreferences does not touch keep
	 * their current values in the saved copy.
	 */
	private void resetSettings() {
		Preferences d = new Preferences();

		Preferences p = Preferences.getCopy();
		copyPreferences(p, d);
		p.save();

		changed = true;

		reloadList();
	}

	/**
	 * The anonymous onChanged reads the styleController field, which is assigned before init runs.
	 */
	private void createStyleController() {
		styleController = new StylePicker() {
			@Override
			protected void onChanged() {
				applySettings(styleController);
			}
		};

		Preferences preferences = Preferences.getCurrent();

		int checkboxPosition;
		// Maps the stored flag to picker positions: left is 1, otherwise 2. applySettings reverses
		// this mapping.
		if (preferences.checkBoxesOnLeftSide) {
			checkboxPosition = 1;
		} else {
			checkboxPosition = 2;
		}

		styleController.init(this, ViewBuilder
				.wrap(views.controlsContainer), preferences.sizeMode,
				preferences.dividersMode, preferences.highlightUnread,
				preferences.boldMode, checkboxPosition, preferences.subjectColor);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the picker, with no filter on request code.
		styleController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(getContext());

		super.onCreate(savedInstanceState);

		setContentView(R.layout.style_settings_activity);

		bindViews();

		// Sample messages are given to the adapter once; later style changes rebuild only the
		// rows, not the data.
		adapter = new MessagesListAdapter(getContext());
		views.list.setAdapter(adapter);

		adapter.setMessages(createSampleMessages());

		createStyleController();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 46 opens the reset confirmation in onOptionsItemSelected.
		MenuItemUtils.add(menu, 46, Strings.resetToDefaults());
		MenuItemUtils.add(menu, 36, Strings.secondMenuItemTitle());
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Calls MdUtils.initLogging only if a style setting was saved while this screen was open.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (changed) {
			MdUtils.initLogging();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();

		if (itemId == 46) {
			showResetDialog();
		}

		return super.onOptionsItemSelected(menuItem);
	}

	private static class StyleSettingsViews {
		public ListView list;
		public LinearLayout controlsContainer;
	}
}
