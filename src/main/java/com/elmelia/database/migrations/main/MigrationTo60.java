/*
 * Adds a sleepMode column to rules, raises short check intervals, and then copies the global sleep
 * mode preference onto every rule. addRuleSleepMode runs first, because convertSleepModePreference
 * writes the new column.
 */
package com.elmelia.database.migrations.main;

import static com.elmelia.database.readers.Readers.STRING;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.Readers;
import com.elmelia.rules.Rule;

import java.util.List;

public class MigrationTo60 {
	private SqlDatabase db;

	public MigrationTo60(SqlDatabase db) {
		super();
		this.db = db;
	}

	private void addRuleSleepMode() {
		Rule p = new Rule();

		TableBuilder tableBuilder = new TableBuilder("rules");
		tableBuilder.addIntegerWithDefault("sleepMode", p.sleepMode);
		for (String s : tableBuilder.getAlterSql()) {
			db.execSQL(s);
		}
	}

	private void convertSleepModePreference() {
		// Only the first preferences row is read. When the result is null, the rules keep the
		// column default.
		Integer sleepMode = new QueryBuilder(db).from("preferences").select("sleepMode").readFirst(Readers.INTEGER);

		if (sleepMode == null) {
			return;
		}

		final int sleep = 1;
		final int plusWifi = 2;

		// A value of 1 is mapped to 2; any other value is copied unchanged, so 0 stays 0 and 3
		// stays 3.
		if (sleepMode == sleep) {
			sleepMode = plusWifi;
		}

		// There is no where clause, so every rule gets the same sleep mode.
		new QueryBuilder(db).update("rules").set("sleepMode", "" + sleepMode).execute();
	}

	private void clampCheckMailInterval() {
		// Any rule below 15, for example 5, is set to exactly 15. Rules at 15 or above keep their
		// value.
		List<String> ids = new QueryBuilder(db).select("id").from("rules").where("checkMailInterval < 15")
				.readList(STRING);
		new QueryBuilder(db).update("rules").set("checkMailInterval", "15").whereIn("id", ids).execute();
	}

	public void migrate() {
		addRuleSleepMode();
		clampCheckMailInterval();
		convertSleepModePreference();
	}
}
