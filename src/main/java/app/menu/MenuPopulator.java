package app.menu;

import android.view.Menu;

import com.elmelia.activity.messageactivity.MessageFragment;

/**
 * Fills an options menu from the shown screen.
 */
public class MenuPopulator {
	/**
	 * The message's entries, as its flags allow. Before a message has loaded there are no flags,
	 * and the menu stays as it is.
	 */
	public static void populateMessageMenu(Menu menu, MessageFragment fragment) {
		if (fragment == null || !fragment.isMessageLoaded())
			return;

		MessageMenuController c = fragment.getMenuHandler();
		c.addReplyItems(menu);
		c.addForwardItems(menu);
		c.addMoveItems(menu);
		c.addMoveAccountItems(menu);
		c.addSpamItems(menu);
		c.addClassifyItems(menu);
		c.addCopyItems(menu);
		c.addArchiveItems(menu);
		c.addLabelItems(menu);
		c.addShowItems(menu);
		c.addSaneBoxItems(menu);
		c.addSnoozeItems(menu);
		c.addSaveItems(menu);
		c.addPrintItems(menu);
		c.addResendItems(menu);
		c.addTestItems(menu);
	}
}
