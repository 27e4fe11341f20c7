/*
 * Previews message-list styling on six fixed sample messages and lets the user change it from
 * toolbar buttons and an overflow menu. The activity passes itself as the listener of both
 * toolbars, and onToolbarClick maps each integer action id to a handler. Most handlers change one
 * field of the shared Preferences object from Preferences.get(), save it and call refreshList,
 * which reloads MessageListTheme and re-attaches the adapter so the rows redraw. The subject color
 * goes out to a color picker activity and comes back in onActivityResult under request code 17. A
 * second toolbar, hidden at start, offers the four divider modes and is shown or hidden by the
 * dividers action.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ListView;

import com.elmelia.activity.FaqActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.ThemeHelper;
import com.elmelia.library.R;
import com.elmelia.OnToolbarClickListener;
import com.elmelia.StyleOptions;
import com.elmelia.infobar.views.InfoBar;
import com.elmelia.activity.messageslist.ListStyleListener;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.messageslist.SampleMessage;
import com.elmelia.Strings;
import com.jalnetor.commons.menu.MenuEntry;
import com.jalnetor.commons.utils.DialogStyle;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.commons.utils.ServiceLocator;

import java.util.List;

import org.openintents.colorpicker.ColorPickerActivity;

public class PreviewSubjectColor extends MdActivity implements OnToolbarClickListener {
	/**
	 * Holds the preview ListView; its list stays null until findViews runs in onCreate.
	 */
	private final PreviewViews listHolder = new PreviewViews();
	/**
	 * Created once in onCreate and re-attached by resetAdapter; its sample items are set only
	 * once.
	 */
	private SampleMessagesAdapter adapter;
	/**
	 * Supplies the icon resource ids for the overflow menu entries, so it must exist before
	 * setupToolbars runs.
	 */
	private StyleOptions styleOptions;
	private PreviewToolbar topToolbar;
	private PreviewToolbar bottomToolbar;
	/**
	 * Its text and close views are usable only after bind() in setupToolbars, which onCreate calls
	 * before it sets the text.
	 */
	InfoBar infoBar = new InfoBar();

	/**
	 * Called when the activity is starting.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs first, ahead of super.onCreate and setContentView, so whatever it sets up on the
		// activity is in place before any view is inflated.
		ThemeHelper.initialize(asActivity());
		super.onCreate(savedInstanceState);

		setContentView(R.layout.preview_subject_color);

		// Must follow setContentView and come before the adapter is attached, since the list view
		// is looked up here.
		findViews();

		styleOptions = new StyleOptions(this);

		adapter = new SampleMessagesAdapter(asActivity());
		listHolder.list.setAdapter(adapter);
		adapter.setItems(createSampleMessages());

		setupToolbars();

		infoBar.text.setText(Strings.translate("Hit the buttons below to change the appearance of your Inbox."));
		infoBar.close.setOnClickListener(new InfoBarClickListener(this));
	}

	/**
	 * Mixes the read state, selection and flags values across rows: the first row is the only
	 * selected one, the third and fourth are unread, and the fourth and fifth carry nonzero flags.
	 */
	private List<SampleMessage> createSampleMessages() {
		List<SampleMessage> messages = ViewUtils.newList();

		addSampleMessage(messages, "Charles", "We have been guided by thee hitherto", false, 0, true);
		addSampleMessage(messages, "Alencon", "We'll set thy statue in some holy place", false);
		addSampleMessage(messages, "Joan la Pucelle", "Then thus it must be; this doth Joan devise", true);
		addSampleMessage(messages, "Charles", "Ay, marry", true, 3, false);
		addSampleMessage(messages, "Alencon", "For ever should they be expulsed ", false, 4, false);
		addSampleMessage(messages, "Burgundy", "Who craves a parley with the Burgundy?", false);

		return messages;
	}

	private void addSampleMessage(List<SampleMessage> messages, String from, String subject, boolean unread) {
		addSampleMessage(messages, from, subject, unread, 0, false);
	}

	/**
	 * Every sample gets the same fixed day, date and time strings, so only sender, subject, read
	 * state, flags and selection differ between rows.
	 */
	private void addSampleMessage(List<SampleMessage> messages, String from, String subject, boolean unread, int flags, boolean selected) {
		SampleMessage message = new SampleMessage();
		message.from = from;
		message.subject = subject;
		message.unread = unread;
		message.flags = flags;
		message.day = "Today";
		message.date = "15 Apr 2013";
		message.time = "17:45";
		message.selected = selected;
		messages.add(message);
	}

	private void findViews() {
		listHolder.list = (ListView) ViewUtils.findView(this, R.id.list);
	}

	private void setupToolbars() {
		// Binds the info bar here because onCreate sets its text and close listener right after
		// this method returns.
		infoBar.bind(ViewUtils.findView(this, R.id.info_bar));

		topToolbar = new PreviewToolbar(this, R.id.toolbar1, true, this);
		bottomToolbar = new PreviewToolbar(this, R.id.toolbar2, false, this);

		// The divider toolbar gets an opaque dark gray and starts hidden; toggleDividers fills it
		// on demand.
		bottomToolbar.setColor(0xff333333);
		bottomToolbar.hide();

		// Button ids 43 to 47 are handled in onToolbarClick; 43 lowers sizeMode by one and 44
		// raises it.
		topToolbar.addButton(43, Strings.translate("Make text larger"), R.drawable.set_a_text_size_large_dark);
		topToolbar.addButton(44, Strings.translate("Make text smaller"), R.drawable.set_a_text_size_small_dark);
		topToolbar.addButton(45, Strings.translate("Dividers"), R.drawable.set_a_dividers_dark);
		topToolbar.addButton(46, Strings.translate("Bold unread subject"), R.drawable.set_a_bold_dark);
		topToolbar.addButton(47, Strings.translate("Subject color"), R.drawable.set_a_colors_dark);
		// Menu ids are added in the order 56, 48, 50, 49, 57, so menu order does not follow id
		// order.
		List<MenuEntry> overflowItems = ViewUtils.newList();
		addToolbarItem(overflowItems, 56, Strings.translate("Checkboxes placement"), styleOptions.checkboxesPlacementIcon);
		addToolbarItem(overflowItems, 48, Strings.translate("Checkboxes style"), styleOptions.checkboxesStyleIcon);
		addToolbarItem(overflowItems, 50, Strings.translate("Highlight unread"), styleOptions.highlightUnreadIcon);
		addToolbarItem(overflowItems, 49, Strings.translate("Restore defaults"), styleOptions.restoreDefaultsIcon);
		addToolbarItem(overflowItems, 57, Strings.translate("Help"), styleOptions.helpIcon);
		topToolbar.addMenuItems(overflowItems);
	}

	private void addToolbarItem(List<MenuEntry> overflowItems, int id, String title, int iconId) {
		overflowItems.add(ServiceLocator.createMenuItem(id, title, iconId));
	}

	private void addToolbarItem(List<MenuEntry> overflowItems, int id, String title) {
		overflowItems.add(ServiceLocator.createMenuItem(id, title));
	}

	protected void toggleOldCheckboxes() {
		Preferences preferences = Preferences.get();
		preferences.oldCheckboxes = !preferences.oldCheckboxes;
		preferences.save();
		refreshList();
	}

	protected void toggleCheckBoxesOnLeft() {
		Preferences preferences = Preferences.get();
		preferences.checkBoxesOnLeftSide = !preferences.checkBoxesOnLeftSide;
		preferences.save();
		refreshList();
	}

	protected void cycleBoldMode() {
		Preferences preferences = Preferences.get();
		// Cycles through 0, 1, 2: for example boldMode 2 gives (2 + 1) % 3 = 0.
		preferences.boldMode = nextIndex(preferences.boldMode, 3);
		preferences.save();
		refreshList();
	}

	private int nextIndex(int boldMode, int count) {
		return (boldMode + 1) % count;
	}

	protected void toggleDividers() {
		if (bottomToolbar.isVisible()) {
			bottomToolbar.hide();
		} else {
			bottomToolbar.show();

			// Clearing before adding keeps repeated show cycles from stacking duplicate buttons;
			// ids 52 to 55 set dividersMode 0 to 3 in onToolbarClick.
			bottomToolbar.clear();
			bottomToolbar.addButton(52, null, R.drawable.set_a_dividers_0_dark);
			bottomToolbar.addButton(53, null, R.drawable.set_a_dividers_1_dark);
			bottomToolbar.addButton(54, null, R.drawable.set_a_dividers_2_dark);
			bottomToolbar.addButton(55, null, R.drawable.set_a_dividers_3_dark);
		}
	}

	private void onSubjectColorClick() {
		openColorPicker();
	}

	protected void changeTextSize(int delta) {
		Preferences preferences = Preferences.get();
		int sizeMode = preferences.sizeMode;
		sizeMode += delta;

		// Clamps sizeMode to the range 0 to 4: at 4 a delta of +1 gives 5, which is cut back to 4;
		// at 0 a delta of -1 stays 0.
		if (sizeMode < 0) {
			sizeMode = 0;
		}

		if (sizeMode > 4) {
			sizeMode = 4;
		}

		preferences.sizeMode = sizeMode;
		preferences.save();

		refreshList();
	}

	private void refreshList() {
		// The theme is reloaded before the adapter is reset, so the rows built afterwards read the
		// newly saved preferences.
		MessageListTheme.load();
		resetAdapter();
	}

	private void resetAdapter() {
		// Detaching and re-attaching the same adapter makes the ListView discard and rebuild its
		// row views, even though the sample data has not changed.
		listHolder.list.setAdapter(null);
		listHolder.list.setAdapter(adapter);
	}

	@Override
	public void onToolbarClick(final int actionId) {
		if (actionId == 43) {
			changeTextSize(-1);
		} else if (actionId == 44) {
			changeTextSize(1);
		} else if (actionId == 45) {
			toggleDividers();
		} else if (actionId == 46) {
			cycleBoldMode();
		} else if (actionId == 47) {
			onSubjectColorClick();
		} else if (actionId == 48) {
			toggleOldCheckboxes();
		} else if (actionId == 56) {
			toggleCheckBoxesOnLeft();
		} else if (actionId == 49) {
			confirmRestoreDefaults();
		} else if (actionId == 57) {
			showHelp();
		} else if (actionId == 50) {
			toggleHighlightUnread();
		} else if (actionId == 52) {
			// Ids 52 to 55 come from the divider toolbar and write dividersMode 0, 1, 2 or 3
			// directly.
			Preferences preferences = Preferences.get();
			preferences.dividersMode = 0;
			preferences.save();
			refreshList();
		} else if (actionId == 53) {
			Preferences preferences = Preferences.get();
			preferences.dividersMode = 1;
			preferences.save();
			refreshList();
		} else if (actionId == 54) {
			Preferences preferences = Preferences.get();
			preferences.dividersMode = 2;
			preferences.save();
			refreshList();
		} else if (actionId == 55) {
			Preferences preferences = Preferences.get();
			preferences.dividersMode = 3;
			preferences.save();
			refreshList();
		}
	}

	private void toggleHighlightUnread() {
		Preferences preferences = Preferences.get();
		preferences.highlightUnread = !preferences.highlightUnread;
		preferences.save();
		refreshList();
	}

	private void confirmRestoreDefaults() {
		// The restore runs only if the user confirms the dialog; RestoreDefaultsAction is handed
		// this activity to call back into it.
		Runnable action = new RestoreDefaultsAction(this);
		showConfirmDialog(Strings.translate("Restore defaults"), Strings.translate("Are you sure you want to revert to the default style?"), action);
	}

	/**
	 * A fresh Preferences instance serves as the source of default values; its fields are copied
	 * onto the shared instance, which is the one that gets saved.
	 */
	final void restoreDefaults() {
		Preferences defaults = new Preferences();
		Preferences preferences = Preferences.get();
		copyPreferences(preferences, defaults);
		preferences.save();

		refreshList();
	}

	private void showConfirmDialog(String title, CharSequence message, Runnable callback) {
		DialogUtils.confirm(this, title, message, callback, DialogStyle.DEFAULT);
	}

	private void copyPreferences(Preferences p, Preferences defaults) {
		p.sizeMode = defaults.sizeMode;
		p.boldMode = defaults.boldMode;
		p.dividersMode = defaults.dividersMode;
		p.oldCheckboxes = defaults.oldCheckboxes;
		// The default color is read from a second fresh Preferences through
		// getDefaultSubjectColor, not from the defaults argument.
		p.subjectColor = getDefaultSubjectColor();
		p.highlightUnread = defaults.highlightUnread;
		p.checkBoxesOnLeftSide = defaults.checkBoxesOnLeftSide;
	}

	private void openColorPicker() {
		// Starts the picker on the subject color currently in the theme and also passes the
		// default so the picker can offer it.
		int color = MessageListTheme.get(this).getSubjectColor();

		Intent intent = new Intent(this, ColorPickerActivity.class);
		intent.putExtra("org.openintents.extra.COLOR", color);
		intent.putExtra("defaultColor", getDefaultSubjectColor());
		// Request code 17 must match the check in onActivityResult.
		startActivityForResult(intent, 17);
	}

	private int getDefaultSubjectColor() {
		Preferences preferences = new Preferences();
		return preferences.subjectColor;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes and cancelled picks leave the preferences unchanged.
		if (requestCode == 17) {
			if (resultCode == Activity.RESULT_OK) {
				Preferences preferences = Preferences.get();
				// If the color extra is absent, -1 is stored.
				preferences.subjectColor = data.getIntExtra("org.openintents.extra.COLOR", -1);
				preferences.save();

				// Listeners registered for style changes are notified before the local preview is
				// refreshed.
				AndroidUtils.getSettingsProvider().fire(ListStyleListener.class).onStyleChanged();
				refreshList();
			}
		}
	}

	private void showHelp() {
		// Each placeholder in the raw HTML is replaced by a file URL of the matching drawable,
		// then the page is shown with a dark gray color.
		String html = ResourceUtils.readRawText(this, R.raw.help_about_messages_list_styling);
		html = replaceTag(html, "{big-text}", "set_a_text_size_large_dark", R.drawable.set_a_text_size_large_dark);
		html = replaceTag(html, "{small-text}", "set_a_text_size_small_dark", R.drawable.set_a_text_size_small_dark);
		html = replaceTag(html, "{dividers}", "set_a_dividers_dark", R.drawable.set_a_dividers_dark);
		html = replaceTag(html, "{boldness}", "set_a_bold_dark", R.drawable.set_a_bold_dark);
		html = replaceTag(html, "{text-color}", "set_a_text_color_dark", R.drawable.set_a_text_color_dark);
		html = replaceTag(html, "{checkbox-placement}", "set_a_checkbox_placement_dark", R.drawable.set_a_checkbox_placement_dark);
		html = replaceTag(html, "{checkbox-style}", "set_a_checkbox_dark", R.drawable.set_a_checkbox_dark);
		html = replaceTag(html, "{highlight-unread-mail}", "set_a_highlight_rows_dark", R.drawable.set_a_highlight_rows_dark);
		html = replaceTag(html, "{restore-defaults}", "set_a_clear_formatting_dark", R.drawable.set_a_clear_formatting_dark);
		FaqActivity.startWithHtmlAndColor(asActivity(), Strings.help(), html, Color.DKGRAY);
	}

	private String replaceTag(String html, String tag, String name, int iconId) {
		return html.replace(tag, String.format("file://%s", ServiceLocator.getDrawablePath(iconId, name)));
	}
}
