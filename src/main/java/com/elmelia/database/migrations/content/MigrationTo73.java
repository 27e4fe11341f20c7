/*
 * Adds an integer spamClass column to partialMessages.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.spam.SpamVerdict;

public class MigrationTo73 {
    private SqlDatabase database;

    public MigrationTo73(final SqlDatabase database) {
        this.database = database;
    }

    private void addSpamClassColumn() {
        TableBuilder builder = new TableBuilder("partialMessages");
        // The default is computed by SpamVerdict.toCode for Nil rather than written as a literal,
        // so it follows whatever code that method returns.
        builder.addIntegerColumn("spamClass", SpamVerdict.toCode(SpamVerdict.Nil));

        for (String sql : builder.getAlterTableStatements()) {
            database.execSQL(sql);
        }
    }

    public void migrate() {
        addSpamClassColumn();
    }
}
