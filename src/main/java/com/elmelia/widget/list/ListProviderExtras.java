/*
 * String identifiers that MailListWidget attaches to its action bar click intents and that
 * WidgetListProviderV14.handleAction compares against each received intent's action to decide
 * which widget handler to run.
 */
package com.elmelia.widget.list;

public class ListProviderExtras {
	public static String extraMessageId = "com.elmelia.widget.LIST_PROVIDER_EXTRA_MESSAGE_ID";
	public static String extraItemClick = "com.elmelia.widget.LIST_PROVIDER_EXTRA_ITEM_CLICK";
	public static String extraDoneClick = "com.elmelia.widget.LIST_PROVIDER_EXTRA_DONE_CLICK";
	public static String extraCheckboxClick = "com.elmelia.widget.LIST_PROVIDER_EXTRA_CHECKBOX_CLICK";
	public static String extraCompose = "com.elmelia.widget.LIST_PROVIDER_EXTRA_COMPOSE";
	public static String extraSelectAll = "com.elmelia.widget.LIST_PROVIDER_EXTRA_SELECT_ALL";
	public static String extraMarkAsRead = "com.elmelia.widget.LIST_PROVIDER_EXTRA_MARK_AS_READ";
}
