package com.elmelia.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.dependency.RegistrationTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MigrationRunnerTest {
	private String path;

	@Before
	public void setUp() {
		DependencyLocator.setTracker(new RegistrationTracker());
		Injector injector = Guice.createInjector(binder -> binder.bind(SqlDatabaseOpener.class).to(PathDatabaseOpener.class));
		DependencyLocator.setProvider(() -> injector);
		path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "spam.db").getPath();
	}

	@Test
	public void migratesNewDatabaseToTargetVersionOnce() {
		SqlDatabase db = MigrationRunner.openDb(path);
		assertEquals(-1, MigrationRunner.queryVersion(db));
		db.close();

		MigrationRunner.migrate(path, com.elmelia.database.migrations.spam.Migration.class, DatabaseConstants.CURRENT_VERSION);

		db = MigrationRunner.openDb(path);
		assertEquals(DatabaseConstants.CURRENT_VERSION, MigrationRunner.queryVersion(db));
		ContentValues values = new ContentValues();
		values.put("category", "spam");
		values.put("word", "offer");
		db.insert("SpamClassifier", null, values);
		db.close();

		// From the stored version nothing runs again: the table and its row stay.
		MigrationRunner.migrate(path, com.elmelia.database.migrations.spam.Migration.class, DatabaseConstants.CURRENT_VERSION);
		db = MigrationRunner.openDb(path);
		try (Cursor c = db.query("SELECT word, matchCount FROM SpamClassifier")) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("offer", c.getString(0));
			assertEquals(0, c.getInt(1));
		}
		assertEquals(DatabaseConstants.CURRENT_VERSION, MigrationRunner.queryVersion(db));
		db.close();
	}
}
