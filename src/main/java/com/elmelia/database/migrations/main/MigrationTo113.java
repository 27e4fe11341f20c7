/*
 * Adds textHtml and recipients columns to rules, inserts the default rules, then adds
 * autoSubmitted to messages and searchMode to SortModes. The rules columns are added before
 * DefaultRules.addDefaultRules is called, so they already exist when it runs.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.filter.SortMode;
import com.elmelia.rules.DefaultRules;

public class MigrationTo113 extends BaseMigration {
    public MigrationTo113(SqlDatabase db) {
        super(db);
    }

    private void addRulesTextHtmlRecipients() {
        {
            TableBuilder b = new TableBuilder("rules");
            b.addTextColumn("textHtml");
            b.addTextColumn("recipients");
            executeOrderedStatements(b);
        }
    }

    private void addMessagesAutoSubmitted() {
        TableBuilder b = new TableBuilder("messages");
        b.addTextColumn("autoSubmitted");
        executeOrderedStatements(b);
    }

    private void addSearchModeSortMode() {
        // The SortMode is built only so that its initial searchMode value becomes the column
        // default.
        SortMode m = new SortMode();

        TableBuilder b = new TableBuilder("SortModes");
        b.addBooleanColumnWithDefault("searchMode", m.searchMode);
        executeOrderedStatements(b);
    }

    public void migrate() {
        addRulesTextHtmlRecipients();
        DefaultRules.addDefaultRules(database);
        addMessagesAutoSubmitted();
        addSearchModeSortMode();
    }
}
