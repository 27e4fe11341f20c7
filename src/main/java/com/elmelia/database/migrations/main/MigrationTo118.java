/*
 * Adds original-header columns to messages and a hasBoundSentMail flag to offlineMailboxMessages,
 * then fills them. For messages in the listed folders, the original* columns are set and the live
 * messageId, inReplyTo and references columns are then nulled. Offline rows whose sentMessageId
 * matches a messages.messageId are flagged. Each alter runs before the update that writes its
 * column, and every step is logged through Track.me, with the finally block logging completion
 * even when a step throws.
 */
package com.elmelia.database.migrations.main;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.poc.MessageRecord;

public class MigrationTo118 extends BaseMigration {
    public MigrationTo118(SqlDatabase db) {
        super(db);
    }

    private void addOriginalMessageColumns() {
        TableBuilder b = new TableBuilder("messages");
        b.addTextColumn("originalMessageId");
        b.addTextColumn("originalInReplyTo");
        b.addTextColumn("originalReferences");
        executeOrderedStatements(b);
    }

    private void addOfflineHasBoundSentMail() {
        MessageRecord m = new MessageRecord();

        TableBuilder b = new TableBuilder("offlineMailboxMessages");
        b.addBooleanColumnWithDefault("hasBoundSentMail", m.hasBoundSentMail);
        executeOrderedStatements(b);
    }

    /**
     * Builds an UPDATE on messages limited to the ids that innerQuery yields as a subquery;
     * callers add their set clauses and then call execute.
     */
    public static QueryBuilder getMessagesUpdateQuery(SqlDatabase database, QueryBuilder innerQuery) {
        QueryBuilder q = getQuery(database);
        q.update("messages");
        q.whereIn("id", innerQuery);
        return q;
    }

    /**
     * Joins messages to folderMessages on m.id = fm.messageId and selects the ids of messages
     * filed in folder fid.
     */
    public static QueryBuilder getMids(SqlDatabase database, int fid) {
        QueryBuilder q = getQuery(database);
        q.addTable("messages", "m");
        q.addTable("folderMessages", "fm");
        q.whereRaw(String.format("m.%s = fm.%s", "id", "messageId"));
        q.whereEquals("fm.folderId", fid);
        q.selectColumn("m.id");
        return q;
    }

    public static QueryBuilder getQuery(SqlDatabase database) {
        return new QueryBuilder(database);
    }

    public static void update_messages_table(SqlDatabase db) {
        SqlDatabase database = db;

        // well-known folder ids
        Integer[] folders = {268435457, 268435458};
        // The first two folders get only messageId handling: one update sets originalMessageId, a
        // second clears messageId, so the clearing statement runs only after the first has
        // executed.
        for (Integer fid : AndroidUtils.arrayOf(folders)) {
            QueryBuilder mids = getMids(database, fid);
            QueryBuilder q = getMessagesUpdateQuery(database, mids);
            q.set("originalMessageId", "messageId");
            q.execute();

            // A new update is built over the same mids subquery, so the clear targets exactly the
            // messages that were just updated.
            q = getMessagesUpdateQuery(database, mids);
            q.set("messageId", null);
            q.execute();
        }

        // A third folder id is added here, so inReplyTo and references are handled for three
        // folders while messageId was handled for two.
        folders = new Integer[]{268435457, 268435458, 268435459};
        for (Integer fid : AndroidUtils.arrayOf(folders)) {
            QueryBuilder mids = getMids(database, fid);
            QueryBuilder q = getMessagesUpdateQuery(database, mids);
            q.set("originalInReplyTo", "inReplyTo");
            q.set("originalReferences", "[references]");
            q.execute();

            q = getMessagesUpdateQuery(database, mids);
            q.set("inReplyTo", null);
            q.set("[references]", null);
            q.execute();
        }
    }

    public static void update_offline_mailbox_messages_table(SqlDatabase db) {
        SqlDatabase database = db;

        // Collects the non-null sentMessageId values of offline rows.
        QueryBuilder outMids = getQuery(database);
        outMids.from("offlineMailboxMessages");
        outMids.selectColumn("sentMessageId");
        outMids.whereNotNull("sentMessageId");

        // Keeps only those values that also appear as messageId in messages.
        QueryBuilder messageIds = getQuery(database);
        messageIds.from("messages");
        messageIds.whereIn("messageId", outMids);
        messageIds.selectColumn("messageId");

        // Flags offline rows whose sentMessageId is in that set; unmatched rows keep the column
        // default set by addOfflineHasBoundSentMail.
        QueryBuilder q = getQuery(database);
        q.update("offlineMailboxMessages");
        q.set("hasBoundSentMail", Boolean.TRUE);
        q.whereIn("sentMessageId", messageIds);
        q.execute();
    }

    public void migrate() {
        Track.me("Migration", "MigrationTo118 / start");

        try {
            Track.me("Migration", "MigrationTo118 / alter_messages_table");
            addOriginalMessageColumns();

            Track.me("Migration", "MigrationTo118 / update_messages_table");
            update_messages_table(database);

            Track.me("Migration", "MigrationTo118 / alter_offline_mailbox_messages_table");
            addOfflineHasBoundSentMail();

            Track.me("Migration", "MigrationTo118 / update_offline_mailbox_messages_table");
            update_offline_mailbox_messages_table(database);
        } finally {
            Track.me("Migration", "MigrationTo118 / done");
        }
    }
}
