/*
 * Upgrades the schema by adding columns to filters, offlineMailboxMessages and usedSettings, and
 * fills the new senderAddressPart column for existing offline messages. migrate adds the
 * offlineMailboxMessages columns before the backfill, because the backfill writes into one of
 * them, and alters usedSettings last. The backfill walks the table in id batches. The last id seen
 * is carried between rounds in a one-element array that the row callback updates.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.MessageAddressUtils;
import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.jalnetor.smartinbox.CategoryRow;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.providers.ProviderSettings;
import app.buffer.DbQueries;

import java.util.List;

public class MigrationTo108 extends BaseMigration {
    public MigrationTo108(SqlDatabase db) {
        super(db);
    }

    private void alterFiltersTable() {
        TableBuilder b = new TableBuilder("filters");
        b.addBooleanColumn("notSpam");
        b.addIntColumn("categoryId");
        executeOrderedStatements(b);
    }

    private void alterOfflineMailboxMessagesTable() {
        TableBuilder b = new TableBuilder("offlineMailboxMessages");
        // Existing offline rows receive -1 in categoryId; senderAddressPart is declared without a
        // default and is filled later by update_offline_mailbox_messages_table.
        b.addIntColumnWithDefault("categoryId", -1);
        b.addStringColumn("senderAddressPart");
        executeOrderedStatements(b);
    }

    private void alterUsedSettingsTable() {
        // A freshly built ProviderSettings supplies the column defaults, so existing rows start
        // with the same token and provider values a new settings object starts with; expiry gets
        // no default.
        ProviderSettings us = new ProviderSettings();

        TableBuilder b = new TableBuilder("usedSettings");
        b.addTextColumnWithDefault("accessToken", us.accessToken);
        b.addTextColumnWithDefault("refreshToken", us.refreshToken);
        b.addLongColumn("expiry");
        b.addIntColumnWithDefault("oauthProviderId", us.oauthProviderId);
        executeOrderedStatements(b);
    }

    /**
     * Builds six category rows, each with a name, a display ordering from 1 to 6 and a
     * wellKnownCategory code, and saves them together through ActiveRecordHelper.saveAll.
     */
    private void insertDefaultCategories() {
        List<CategoryRow> rows = AndroidUtils.newArrayList();
        {
            CategoryRow r = new CategoryRow();
            r.name = "Social";
            r.ordering = 1;
            r.wellKnownCategory = 3;
            rows.add(r);
        }
        {
            CategoryRow r = new CategoryRow();
            r.name = "Photo";
            r.ordering = 2;
            r.wellKnownCategory = 4;
            rows.add(r);
        }
        {
            CategoryRow r = new CategoryRow();
            r.name = "Shipping";
            r.ordering = 3;
            r.wellKnownCategory = 2;
            rows.add(r);
        }
        {
            CategoryRow r = new CategoryRow();
            r.name = "Shopping";
            r.ordering = 4;
            r.wellKnownCategory = 5;
            rows.add(r);
        }
        {
            CategoryRow r = new CategoryRow();
            r.name = "News";
            r.ordering = 5;
            r.wellKnownCategory = 1;
            rows.add(r);
        }
        {
            CategoryRow r = new CategoryRow();
            r.name = "Travel";
            r.ordering = 6;
            r.wellKnownCategory = 6;
            rows.add(r);
        }
        ActiveRecordHelper.saveAll(database, rows);
    }

    /**
     * Fills senderAddressPart from the sender of each offline message, 1000 rows at a time.
     *
     * @param db database
     */
    public static void update_offline_mailbox_messages_table(SqlDatabase db) {
        // lastId and changed are one-element arrays because the anonymous reader can only capture
        // effectively final locals, yet it must update both; the first batch is requested relative
        // to DbQueries.invalidId().
        final SqlDatabase database = db;
        final int[] lastId = {DbQueries.invalidId()};

        // Each round reads one batch; the loop ends only when a round processes no row, so an
        // empty table costs a single query.
        while (true) {
            final int[] changed = {0};

            QueryBuilder q = new QueryBuilder(database);
            q.from("offlineMailboxMessages");
            q.select("id", "[from]");
            // lastId[0] is read when the query is built, so each round resumes from the last id
            // the previous round's callback recorded.
            DbQueries.filterFolderRange(q, "id", lastId[0], 1000);
            q.forEachRow(new CursorReader<Object>() {
                @Override
                public Object read(Cursor cursor) {
                    com.elmelia.database.RowReader reader = new com.elmelia.database.RowReader(cursor);

                    // Values are read in the order they were selected: id first, then the [from]
                    // column.
                    int id = reader.readInt();

                    String[] from = OfflineMailboxMessageRepository.readStringArray(reader);

                    // Only the first entry of the sender array is used, reduced to its email
                    // address by MessageAddressUtils.
                    String senderAddressPart = MessageAddressUtils.getEmailAddress(AndroidUtils.firstElement(from));

                    // Each row is written by its own update keyed on id, issued from inside the
                    // read callback.
                    QueryBuilder q = new QueryBuilder(database);
                    q.update("offlineMailboxMessages");
                    q.whereEquals("id", id);
                    q.set("senderAddressPart", senderAddressPart);
                    q.execute();

                    // Recording the id moves the next batch past this row; without it every round
                    // would build the same query, changed would stay above zero and the loop would
                    // never end.
                    lastId[0] = id;
                    changed[0]++;

                    return null;
                }
            });

            if (changed[0] == 0) {
                return;
            }
        }
    }

    public void migrate() {
        alterFiltersTable();
        alterOfflineMailboxMessagesTable();
        update_offline_mailbox_messages_table(database);
        alterUsedSettingsTable();
    }
}
