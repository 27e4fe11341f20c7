/*
 * Clears the people and special-folder tables, inserts two default section rows, and adds a
 * nativeAdRow2 column to preferences. migrate runs these in that order, using the database
 * inherited from BaseMigration. The new column's default is read from a freshly built Preferences.
 */
package com.elmelia.database.migrations.main;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.rows.PeopleRow;
import com.elmelia.database.rows.SectionRow;
import com.elmelia.database.rows.SpecialFolderRow;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class MigrationTo102 extends BaseMigration {

    public MigrationTo102(SqlDatabase database) {
        super(database);
    }

    private void addNativeAdColumn() {
        Preferences defaults = new Preferences();
        TableBuilder builder = new TableBuilder("preferences");
        // The default comes from the Preferences model field, so the column default matches the
        // model's initial value.
        builder.addIntegerColumn("nativeAdRow2", defaults.nativeAdRow2);

        for (String sql : builder.getAlterTableStatements()) {
            database.execSQL(sql);
        }
    }

    private void recreatePeopleTable() {
        ActiveRecordHelper.clearTable(database, PeopleRow.class);
    }

    private void insertDefaultSections() {
        // Builds two sections: type 1 at ordering 2 and type 2 at ordering 3, both visible. No id
        // is assigned here.
        List<SectionRow> list = AndroidUtils.newArrayList();

        SectionRow section = new SectionRow();
        section.type = 1;
        section.ordering = 2;
        section.isVisible = true;
        list.add(section);

        section = new SectionRow();
        section.type = 2;
        section.ordering = 3;
        section.isVisible = true;
        list.add(section);

        // Both rows are written in a single saveAll call.
        ActiveRecordHelper.saveAll(database, list);
    }

    private void recreateSpecialFolderTable() {
        ActiveRecordHelper.clearTable(database, SpecialFolderRow.class);
    }

    public void migrate() {
        recreatePeopleTable();
        insertDefaultSections();
        recreateSpecialFolderTable();
        addNativeAdColumn();
    }

}
