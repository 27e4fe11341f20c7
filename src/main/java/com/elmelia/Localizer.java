package com.elmelia;

/**
 * Display texts, looked up the same way as in Strings.
 */
public class Localizer {
	// Returns the given text as is: text that is deliberately not translated.
	public static String keepString(String text) {
		return text;
	}

	public static String accountAlreadyExists() {
		return Strings.accountAlreadyExists();
	}

	public static String add() {
		return Strings.add();
	}

	public static String askEmailTitle() {
		return Strings.byName("ask_email_title");
	}

	public static String bookmarkAdded() {
		return Strings.byName("bookmark_added");
	}

	public static String cancelText() {
		return Strings.byName("cancel_text");
	}

	public static String connectionFailed() {
		return Strings.byName("connection_failed");
	}

	public static String dialogMessage() {
		return Strings.byName("dialog_message");
	}

	public static String dialogTitle() {
		return Strings.byName("dialog_title");
	}

	public static String getAllFoldersText() {
		return Strings.byName("get_all_folders_text");
	}

	public static String getImportCompletedText() {
		return Strings.byName("get_import_completed_text");
	}

	public static String getImportedBytesText() {
		return Strings.byName("get_imported_bytes_text");
	}

	public static String help() {
		return Strings.help();
	}

	public static String invalidEmail() {
		return Strings.invalidEmail();
	}

	public static String outboxNotificationText() {
		return Strings.byName("outbox_notification_text");
	}

	public static String outboxTitle() {
		return Strings.byName("outbox_title");
	}

	public static String selectAccountTitle() {
		return Strings.byName("select_account_title");
	}

	public static String validationPassed() {
		return Strings.byName("validation_passed");
	}
}
