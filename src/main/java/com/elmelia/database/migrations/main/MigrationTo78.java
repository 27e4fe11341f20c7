/*
 * Adds new display and compose columns to preferences. It then fills boldMode and dividersMode
 * from the older bold and dividers flags, and replaces a subjectColor of -1 with the default.
 * migrate must keep alterPreferences first, because the updates write to boldMode and
 * dividersMode, which exist only after the alter statements run.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo78 {
	private SqlDatabase database;

	public MigrationTo78(SqlDatabase database) {
		this.database = database;
	}

	private void alterPreferences() {
		Preferences d = new Preferences();
		TableBuilder b = new TableBuilder("preferences");

		b.addInt("boldMode", d.boldMode);
		b.addInt("dividersMode", d.dividersMode);
		b.addBoolean("checkBoxesOnLeftSide", d.checkBoxesOnLeftSide);
		b.addBoolean("autoExpandReceiversInView", d.autoExpandReceiversInView);
		b.addBoolean("composeShowDividers", d.composeShowDividers);
		b.addBoolean("alwayShowTime", d.alwayShowTime);
		b.addInt("composeDefaultColor", d.composeDefaultColor);
		b.addString("localhost", d.localhost);

		for (String statement : b.alterStatements()) {
			database.execSQL(statement);
		}
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(database);
	}

	private void migrateBoldAndDividersModes() {
		Preferences d = new Preferences();

		// Only rows holding subjectColor -1 are changed by the first update. For example, a row
		// with bold true and dividers false ends with boldMode 1, while its dividersMode is left
		// as the alter set it.
		newQuery().update("preferences").where("subjectColor", -1).set("subjectColor", d.subjectColor).execute();
		newQuery().update("preferences").where("bold", true).set("boldMode", 1).execute();
		newQuery().update("preferences").where("dividers", true).set("dividersMode", 1).execute();
	}

	public void migrate() {
		alterPreferences();
		migrateBoldAndDividersModes();
	}
}
