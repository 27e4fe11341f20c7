/*
 * Adds a slot3 preference and a saneBoxDigestUrl column. It then shifts the three existing slot
 * values one place along, with SaneBox taking slot0, and inserts a new section row at the position
 * of the section of type 1. migrate adds slot3 before the slot update, because that update writes
 * slot3. The section insert reads every SectionRow, renumbers those at or after the insertion
 * point, and saves only those rows plus the new one.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.database.rows.SectionRow;
import com.elmelia.RuleAction;

import java.util.List;

public class MigrationTo115 extends BaseMigration {
    public MigrationTo115(SqlDatabase db) {
        super(db);
    }

    private void addSaneBoxDigestUrl() {
        TableBuilder b = new TableBuilder("offlineMailboxMessages");
        b.addTextColumn("saneBoxDigestUrl");
        executeOrderedStatements(b);
    }

    private void addSlot3Preference() {
        TableBuilder b = new TableBuilder("preferences");
        // The new slot3 column starts as the code of RuleAction.None; update_preferences_table
        // then overwrites it with the old slot2 value.
        b.addIntColumnWithDefault("slot3", RuleAction.toCode(RuleAction.None));
        executeOrderedStatements(b);
    }

    private void insertSaneBoxSection() {
        List<SectionRow> rows = ActiveRecordHelper.selectAll(database, SectionRow.class);

        // -1 marks "not found"; if several rows have type 1, the last one in list order decides
        // the ordering.
        long snoozeOrdering = -1;
        for (SectionRow r : rows) {
            if (r.type == 1) {
                snoozeOrdering = r.ordering;
            }
        }
        // Without a type 1 section there is no insertion point, so the migration fails with a
        // RuntimeException.
        if (snoozeOrdering == -1) {
            throw new RuntimeException();
        }

        List<SectionRow> updatedRows = AndroidUtils.newArrayList();
        // Example: orderings 0,1,2,3 with type 1 at 2 become 0,1,3,4 and the new row takes 2; rows
        // before the point are neither changed nor saved.
        for (SectionRow r : rows) {
            if (r.ordering >= snoozeOrdering) {
                r.ordering++;
                updatedRows.add(r);
            }
        }

        // The new row gets type 4, is visible, and takes the ordering just freed.
        SectionRow saneBoxSection = new SectionRow();
        saneBoxSection.type = 4;
        saneBoxSection.ordering = snoozeOrdering;
        saneBoxSection.isVisible = true;
        updatedRows.add(saneBoxSection);

        ActiveRecordHelper.saveAll(database, updatedRows);
    }

    private void update_preferences_table() {
        // One-element arrays let the anonymous reader hand values back; starting at None means a
        // table with no rows still yields valid codes.
        RuleAction[] slot1 = {RuleAction.None};
        RuleAction[] slot2 = {RuleAction.None};
        RuleAction[] slot3 = {RuleAction.None};

        newQuery()
                .from("preferences")
                .selectColumn("slot0, slot1, slot2")
                .forEach(new CursorReader<Object>() {
                    @Override
                    public Object read(Cursor cursor) {
                        com.elmelia.database.RowReader reader = new com.elmelia.database.RowReader(cursor);

                        // The old slot0 becomes slot1, the old slot1 becomes slot2 and the old
                        // slot2 becomes slot3.
                        slot1[0] = RuleAction.fromCode(reader.readInt());

                        slot2[0] = RuleAction.fromCode(reader.readInt());

                        slot3[0] = RuleAction.fromCode(reader.readInt());

                        return null;
                    }
                });

        // The update has no where clause, so every preferences row receives SaneBox in slot0 and
        // the shifted values; if several rows were read, those values come from the last row.
        newQuery()
                .update("preferences")
                .set("slot0", RuleAction.toCode(RuleAction.SaneBox))
                .set("slot1", RuleAction.toCode(slot1[0]))
                .set("slot2", RuleAction.toCode(slot2[0]))
                .set("slot3", RuleAction.toCode(slot3[0]))
                .execute();
    }

    public void migrate() {
        addSlot3Preference();
        addSaneBoxDigestUrl();
        update_preferences_table();
        insertSaneBoxSection();
    }
}
