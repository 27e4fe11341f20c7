/*
 * Moves settings out of the database into other stores: the log categories are set and committed,
 * and the ads demographics in the first preferences row are copied to AdsPreferences. Neither step
 * changes the schema.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.ads.preferences.AdsPreferences;
import com.jalnetor.logging.LogSettings;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.RowReader;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.utils.AppUtils;

public class MigrationTo53 {
	private SqlDatabase db;

	public MigrationTo53(SqlDatabase db) {
		super();
		this.db = db;
	}

	/**
	 * Holds the two values read from preferences between the query and the write to
	 * AdsPreferences.
	 */
	private static class AdsDemographics {
		protected boolean female;
		protected int yearOfBirth;
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(db);
	}

	private void commitLogSettings() {
		LogSettings o = LogSettings.get();
		// The two categories are set and then committed in the same step.
		o.setCategories(AppUtils.listOf(new String[]{"Protocol", "StackTrace"}));
		o.commit();
	}

	// Moves the ads demographics from the preferences table into the ads preferences.
	private void migrateAdsPreferences() {
		AdsDemographics p = newQuery().select("isFemale, yearOfBirth").from("preferences")
				.readFirst(new CursorReader<AdsDemographics>() {
					@Override
					public AdsDemographics read(Cursor cursor) {
						// RowReader reads columns in select order: isFemale first, then
						// yearOfBirth.
						RowReader cr = new RowReader(cursor);
						AdsDemographics p = new AdsDemographics();
						p.female = cr.readBoolean(false);
						p.yearOfBirth = cr.readInt();
						return p;
					}
				});

		// When readFirst yields null, nothing is written to AdsPreferences and no commit happens.
		if (p == null) {
			return;
		}

		AdsPreferences ads = AdsPreferences.get();

		ads.isFemale(p.female);
		ads.yearOfBirth(p.yearOfBirth);
		ads.commit();
	}

	public void migrate() {
		commitLogSettings();
		migrateAdsPreferences();
	}
}
