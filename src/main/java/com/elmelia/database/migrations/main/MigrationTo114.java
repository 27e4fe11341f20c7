/*
 * Adds read-receipt and disposition columns across five tables, plus a fastscroll preference. Each
 * step builds a TableBuilder for one table and runs it at once. None of the steps reads data
 * written by another. Boolean defaults come from freshly built MessageDraft, AccountPreferences
 * and Preferences objects, so existing rows start with each model's initial value.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.models.MessageDraft;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;

public class MigrationTo114 extends BaseMigration {
    public MigrationTo114(SqlDatabase db) {
        super(db);
    }

    private void addAccountRequestReadReceipt() {
        AccountPreferences p = new AccountPreferences();

        TableBuilder b = new TableBuilder("accountPreferences");
        // The default is taken from a fresh AccountPreferences, so existing accounts start with
        // the same flag a new preferences object has.
        b.addBooleanColumnWithDefault("requestReadReceipt", p.requestReadReceipt);
        executeOrderedStatements(b);
    }

    private void addAttachmentsTransferEncoding() {
        TableBuilder b = new TableBuilder("attachments");
        // Declared without a default, like muaDisposition and dispositionNotificationTo in the
        // steps below.
        b.addTextColumn("contentTransferEncoding");
        executeOrderedStatements(b);
    }

    private void addDispositionsMuaDisposition() {
        TableBuilder b = new TableBuilder("Dispositions");
        b.addTextColumn("muaDisposition");
        executeOrderedStatements(b);
    }

    private void addMessagesReadReceiptColumns() {
        MessageDraft d = new MessageDraft();

        TableBuilder b = new TableBuilder("messages");
        b.addBooleanColumnWithDefault("requestReadReceipt", d.requestReadReceipt);
        // reportType is declared without a default, unlike requestReadReceipt in the same table.
        b.addTextColumn("reportType");
        executeOrderedStatements(b);
    }

    private void addOfflineDispositionNotificationTo() {
        TableBuilder b = new TableBuilder("offlineMailboxMessages");
        b.addTextColumn("dispositionNotificationTo");
        executeOrderedStatements(b);
    }

    private void addFastscrollPreference() {
        Preferences s = new Preferences();

        TableBuilder b = new TableBuilder("preferences");
        // fastscroll takes its default from the freshly built Preferences above.
        b.addBooleanColumnWithDefault("fastscroll", s.fastscroll);
        executeOrderedStatements(b);
    }

    public void migrate() {
        addMessagesReadReceiptColumns();
        addOfflineDispositionNotificationTo();
        addAttachmentsTransferEncoding();
        addDispositionsMuaDisposition();
        addAccountRequestReadReceipt();
        addFastscrollPreference();
    }
}
