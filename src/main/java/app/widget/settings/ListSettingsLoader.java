/*
 * Copies text sizes and colors from the current MessageListTheme item theme into a new
 * ListSettings. The enabled flag is set from whether the dark theme is active, and accentColor is
 * taken from the item background color.
 */
package app.widget.settings;

import android.content.Context;

import com.elmelia.ThemeHelper;
import com.elmelia.activity.messageslist.MessageListTheme;

public class ListSettingsLoader {
	public static ListSettings load(Context context) {
		MessageListTheme theme = MessageListTheme.get(context);

		ListSettings listSettings = new ListSettings();
		listSettings.enabled = ThemeHelper.isDarkTheme(context);
		MessageListTheme.ItemTheme t = theme.itemTheme;
		listSettings.titleSize = t.titleSize;
		listSettings.primaryColor = t.highlightTextColor;
		listSettings.subtitleSize = t.subtitleSize;
		listSettings.accentColor = t.backgroundColor;
		listSettings.textColor = t.textColor;

		return listSettings;
	}
}
