/*
 * Names of database tables, plus a few keys used alongside them. Fields in an interface are
 * implicitly public static final, so each entry is a compile-time constant that any class can
 * reference or inherit by implementing the interface. ReplicationStore writes the replication
 * table names as literals equal to replicationFoldersTable and replicationMessagesTable, so
 * renaming a value here does not reach that class.
 */
package com.elmelia.models;

public interface TableNames {
	String messagesTable = "messages";
	String foldersTable = "folders";
	String folderMessagesTable = "folderMessages";
	String partialMessagesTable = "partialMessages";
	String partialMessageAttachmentsTable = "partialMessageAttachments";
	String accountsTable = "accounts";
	String offlineMailboxMessagesTable = "offlineMailboxMessages";
	String preferencesTable = "preferences";

	String versionKey = "version";
	/**
	 * sqlite_master is the catalog that SQLite keeps of every table, index and view in a database,
	 * so it can be queried to find which tables exist.
	 */
	String sqliteMasterTable = "sqlite_master";

	String indexTable = "idx";
	String indexDataTable = "idxData";

	String accountPreferencesTable = "accountPreferences";
	String attachmentsTable = "attachments";
	String offlineMailboxFoldersTable = "offlineMailboxFolders";
	String offlineMailboxFolderMessagesTable = "offlineMailboxFolderMessages";
	String addressBookTable = "addressBook_v2";
	String searchFoldersTable = "searchFolders";
	String searchFolderRulesTable = "searchFolderRules";

	String identitiesTable = "identities";
	String usedSettingsTable = "usedSettings";
	String rulesTable = "rules";
	String filtersTable = "filters";
	String bookmarksTable = "bookmarks";

	String replicationFoldersTable = "replicationFolders";
	String replicationMessagesTable = "replicationMessages";
	/**
	 * From here on, the constants are upper case and the table names are PascalCase. SQLite
	 * matches table names without regard to case, so no two entries may differ only in case.
	 */
	String FOLDER_OPTIONS_TABLE = "folderOptions";
	String UIDS_HISTORY_TABLE = "uidsHistory";

	String THREADING_TABLE = "Threading";
	String QUICK_RESPONSE_TABLE = "QuickResponse";
	String SORT_MODES_TABLE = "SortModes";
	String DRAFTS_PENDING_DELETE_TABLE = "DraftsPendingDelete";
	String RECENT_FOLDERS_TABLE = "RecentFolders";
	String BINDING_TABLE = "Binding";
	String SPAM_CLASSIFIER_TABLE = "SpamClassifier";
	String SPAM_TRAINING_TASKS_TABLE = "SpamTrainingTasks";
	String SPAM_BLACKLIST_TABLE = "SpamBlacklist";
	String BILLING_TABLE = "Billing";
	String PURCHASES_TABLE = "Purchases";
	String TRUSTED_SENDERS_TABLE = "TrustedSenders";
	String DISPOSITIONS_TABLE = "Dispositions";
	String MOVE_COMMANDS_TABLE = "MoveCommands";
	String NON_SPAM_TABLE = "NonSpam";
	String NOTIFICATIONS_TABLE = "Notifications";
	String CRYPTO_PREFERENCES_TABLE = "CryptoPreferences";
	String ACCOUNT_SIGNATURES_TABLE = "AccountSignatures";
	String CRYPTO_SETTINGS_TABLE = "CryptoSettings";
}
