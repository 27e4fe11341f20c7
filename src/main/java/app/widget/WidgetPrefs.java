/*
 * Keeps widget settings in one private SharedPreferences file. Each widget is stored under a key
 * made of a display-mode prefix and its id, such as "cwidget-7". The value is the account's email,
 * name and icon id, serialized as a string list. Separate keys hold a list position, a widget
 * class name and a format version. Saving and loading call getVersion first, so on the first run
 * without a version, counter entries in the old "email name" format are rewritten in the list
 * format. Every write commits at once.
 */
package app.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.clouds.utils.commons.StringListSerializer;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.widget.WidgetIconCounter;
import com.elmelia.widget.list.WidgetListProviderGlobal;

import java.util.List;
import java.util.Map;

import mail.model.AccountSummary;
import mail.model.FolderDisplayMode;
import mail.model.WidgetEntry;

public final class WidgetPrefs {

	private static final String PREFIX_COUNTER = "cwidget-";
	private static final String PREFIX_LIST = "lwidget-";
	private static final String KEY_MESSAGE_TOP = "messageTop";
	private static final String KEY_WIDGET_NAME = "widgetName";
	private static final String KEY_VERSION = "version";
	private static final String PREFS_NAME = "com.elmelia.widget.pref";
	/**
	 * -1 means not yet read; getVersion caches the version here for the life of the process, so
	 * the stored value is read at most once.
	 */
	private static int cachedVersion = -1;

	public static final void saveWidget(AccountSummary account, int widgetId, FolderDisplayMode displayMode) {
		// Called for its side effect: it runs the one-time migration before any new-format entry
		// is written.
		getVersion();
		String uid = buildKey(widgetId, displayMode);
		// Order matters, because loadWidget reads index 0 as email, 1 as name and 2 as icon id.
		String state = new StringListSerializer().serialize(account.email, account.name, Integer.toString(account.iconId));
		writeString(uid, state);
	}

	private static final void saveWidgetEntry(AccountSummary account, WidgetEntry entry) {
		saveWidget(account, entry.id, entry.displayMode);
	}

	public static final void clear() {
		Track.me("WidgetView", "Clear shared preference of widget");
		SharedPreferences.Editor editor = getEditor();
		// Only the list position and the class name are removed; widget entries and the version
		// stay.
		editor.remove("messageTop");
		editor.remove("widgetName");
		editor.commit();
	}

	// Old format of counter widgets: "<email> <name>".
	private static final AccountSummary loadCounterWidget(int id) {
		String value = readString(buildKey(id, FolderDisplayMode.counter));
		if (StringUtils.isNullOrEmpty(value)) {
			return null;
		}
		int index = value.indexOf(" ");
		String email = value.substring(0, index);
		String name = value.substring(index + 1);
		return new AccountSummary(name, 0, email);
	}

	public static final AccountSummary loadWidget(int id, FolderDisplayMode displayMode) {
		// With version 0, counter entries are read in the old format; list entries are always
		// parsed as a serialized list.
		if ((getVersion() == 0) && (displayMode == FolderDisplayMode.counter)) {
			return loadCounterWidget(id);
		}
		List<String> list = new StringListSerializer().parse(readString(buildKey(id, displayMode)));
		// An empty parsed list gives null instead of an account.
		if (list.isEmpty()) {
			return null;
		}
		// Index 2 is parsed as an int, so fewer than three items or a non-numeric icon id throws.
		int iconId = Integer.parseInt(list.get(2));
		return new AccountSummary(list.get(1), 0, list.get(0), iconId);
	}

	public static final AccountSummary loadWidgetEntry(WidgetEntry entry) {
		return loadWidget(entry.id, entry.displayMode);
	}

	private static final SharedPreferences getPrefs() {
		// Uses the same name as PREFS_NAME. WidgetState.context must be set before any method here
		// runs.
		return WidgetState.context.getSharedPreferences("com.elmelia.widget.pref", Context.MODE_PRIVATE);
	}

	private static final SharedPreferences.Editor getEditor() {
		SharedPreferences preferences = getPrefs();
		return preferences.edit();
	}

	// Without a stored version, counter widgets are rewritten once in the current format.
	private static int getVersion() {
		if (cachedVersion == -1) {
			// A missing version key reads as -1, readInt's default, and starts the migration; any
			// stored value, including 0, is kept.
			if ((cachedVersion = readInt("version")) == -1) {
				// This is set before the loop so that the saveWidget calls inside, which call
				// getVersion again, see 1 and do not start the migration a second time.
				cachedVersion = 1;
				for (WidgetEntry entry : listWidgets(FolderDisplayMode.counter)) {
					saveWidgetEntry(loadCounterWidget(entry.id), entry);
				}
				writeInt("version", cachedVersion);
			}
		}
		return cachedVersion;
	}

	/**
	 * Scans every key in the file; with mode all, each key is tried against both prefixes. For
	 * example, keys "cwidget-3", "lwidget-5" and "version" with mode list give one entry, id 5 in
	 * list mode.
	 */
	public static List<WidgetEntry> listWidgets(FolderDisplayMode displayMode) {
		List<WidgetEntry> widgetIds = AndroidUtils.newArrayList();
		Map<String, ?> allEntries = getPrefs().getAll();
		String[] prefixes;
		FolderDisplayMode[] displayModes;
		if (displayMode == FolderDisplayMode.all) {
			prefixes = new String[] { "cwidget-", "lwidget-" };
			displayModes = new FolderDisplayMode[] { FolderDisplayMode.counter, FolderDisplayMode.list };
		} else {
			String prefix;
			// Any mode other than all and counter is searched under the list prefix but tagged
			// with the mode that was passed in.
			if (displayMode == FolderDisplayMode.counter) {
				prefix = "cwidget-";
			} else {
				prefix = "lwidget-";
			}
			prefixes = new String[] { prefix };
			displayModes = new FolderDisplayMode[] { displayMode };
		}
		for (String uid : allEntries.keySet()) {
			for (int i = 0; i < prefixes.length; i++) {
				int id = parseWidgetId(uid, prefixes[i], displayModes[i]);
				if (id != -1) {
					widgetIds.add(new WidgetEntry(id, displayModes[i]));
				}
			}
		}
		return widgetIds;
	}

	private static String buildKey(int id, FolderDisplayMode displayMode) {
		if (displayMode == FolderDisplayMode.counter) {
			return "cwidget-" + id;
		}
		if (displayMode == FolderDisplayMode.list) {
			return "lwidget-" + id;
		}
		// Only counter and list have keys; any other mode, including all, throws.
		throw new RuntimeException();
	}

	private static int parseWidgetId(String uid, String prefix, FolderDisplayMode displayMode) {
		if (!uid.startsWith(prefix)) {
			return -1;
		}
		// The rest of the key must be a decimal int: "lwidget-12" gives 12, while "lwidget-x"
		// throws NumberFormatException.
		int id = Integer.parseInt(uid.substring(prefix.length()));
		Track.me("WidgetView", "Exists %s widget id = %d", new Object[] { displayMode, Integer.valueOf(id) });
		return id;
	}

	private static final int readInt(String key) {
		// -1 stands for a missing key, so getMessageTop also returns -1 when no position was
		// saved.
		int i = getPrefs().getInt(key, -1);
		Track.me("WidgetView", "Read int: %s = %s", key, i);
		return i;
	}

	public static final int getMessageTop() {
		return readInt("messageTop");
	}

	private static final String readString(String key) {
		String s = getPrefs().getString(key, null);
		Track.me("WidgetView", "Read string: %s = %s", key, s);
		return s;
	}

	/**
	 * Only two class names are recognised; an unknown or missing name gives null.
	 */
	public static final Class<?> getWidgetClass() {
		String className = readString("widgetName");
		if (className == null) {
			return null;
		}
		if (WidgetIconCounter.class.getName().equals(className)) {
			return WidgetIconCounter.class;
		}
		if (WidgetListProviderGlobal.class.getName().equals(className)) {
			return WidgetListProviderGlobal.class;
		}
		return null;
	}

	public static final void removeWidget(int id, FolderDisplayMode displayMode) {
		String key = buildKey(id, displayMode);
		SharedPreferences.Editor editor = getEditor();
		editor.remove(key);
		editor.commit();
		Track.me("WidgetView", "Remove widget %s", key);
	}

	private static final void writeInt(String key, int value) {
		Track.me("WidgetView", "Write int: %s = %s", key, value);
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(key, value);
		editor.commit();
	}

	public static final void setMessageTop(int listPosition) {
		writeInt("messageTop", listPosition);
	}

	private static final void writeString(String key, String value) {
		Track.me("WidgetView", "Write string: %s = %s", key, value);
		SharedPreferences.Editor editor = getEditor();
		editor.putString(key, value);
		editor.commit();
	}

	public static final void setWidgetClass(Class<?> type) {
		writeString("widgetName", type.getName());
	}
}
