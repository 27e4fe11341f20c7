/*
 * Adds notification and spam-plugin preference columns, a defaultComposeAccount column on
 * accountPreferences, and share-mail columns on messages. Defaults for notificationActions,
 * showAutoResponseModeBar and isShareMail come from fresh Preferences and MessageDraft objects.
 * The long columns, totalSendAttemptsCount and defaultComposeAccount are declared without a
 * default.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.models.MessageDraft;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.PreferencesDao;

public class MigrationTo117 extends BaseMigration {
    public MigrationTo117(SqlDatabase db) {
        super(db);
    }

    private void addDefaultComposeAccount() {
        TableBuilder b = new TableBuilder("accountPreferences");
        b.addTextColumn("defaultComposeAccount");
        executeOrderedStatements(b);
    }

    private void addMessagesShareMailColumns() {
        MessageDraft d = new MessageDraft();

        TableBuilder b = new TableBuilder("messages");
        // The default comes from a freshly built MessageDraft, while the attempt counter beside it
        // gets none.
        b.addBooleanColumnWithDefault("isShareMail", d.isShareMail);
        b.addIntColumn("totalSendAttemptsCount");
        executeOrderedStatements(b);
    }

    private void addNotificationPreferences() {
        Preferences s = new Preferences();

        TableBuilder b = new TableBuilder("preferences");
        // notificationActions is stored as text, so the default list is first encoded with
        // PreferencesDao.encodeIdList.
        b.addTextColumnWithDefault("notificationActions", PreferencesDao.encodeIdList(s.notificationActions));
        b.addBooleanColumnWithDefault("showAutoResponseModeBar", s.showAutoResponseModeBar);
        // These four long columns are declared without any default value.
        b.addLongColumn("askedIfUserWantsSpamPluginForFree");
        b.addLongColumn("spamPluginIsFreeStartDate");
        b.addLongColumn("spamPluginIsFreeEndDate");
        b.addLongColumn("installDate");

        executeOrderedStatements(b);
    }

    public void migrate() {
        addNotificationPreferences();
        addDefaultComposeAccount();
        addMessagesShareMailColumns();
    }
}
