package com.elmelia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.elmelia.Paths;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.database.activerecord.ActiveRecordHelper;
import com.jalnetor.database.repository.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The main database as the started program opens it, and the files provider it gives URIs of.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class DatabaseTest {

	@Test
	public void mainDatabaseIsMigratedToTheCurrentVersion() {
		SqlDatabase db = DependencyLocator.getInstance3(DatabaseManager.class).getMainDatabase();

		assertEquals(DatabaseConstants.CURRENT_VERSION, MigrationRunner.queryVersion(db));
		// A table of the first migrations and one of the last.
		for (String table : new String[] { "accounts", "identities" }) {
			try (Cursor c = db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table })) {
				assertEquals(table, 1, c.getCount());
			}
		}
	}

	/** A record with a nullable count, as the row reader supports for boxed Integer fields. */
	public static class CountRow extends Record {
		public String name;
		public Integer count;
	}

	@Test
	public void recordWithBoxedIntegerFieldIsMigratedAndKeepsItsNullAndValue() {
		SqlDatabase db = DependencyLocator.getInstance3(DatabaseManager.class).getMainDatabase();
		ActiveRecordHelper.migrate(db, CountRow.class);
		CountRow none = new CountRow();
		none.name = "none";
		CountRow three = new CountRow();
		three.name = "three";
		three.count = 3;
		ActiveRecordHelper.save(db, none);
		ActiveRecordHelper.save(db, three);

		List<CountRow> rows = ActiveRecordHelper.selectAll(db, CountRow.class);
		assertEquals(2, rows.size());
		assertEquals(null, rows.get(0).count);
		assertEquals(Integer.valueOf(3), rows.get(1).count);
	}

	@Test
	public void migrationXCopiesTheAttachmentsRowsIntoTheTargetDatabase() {
		SQLiteDatabase source = SQLiteDatabase.create(null);
		SQLiteDatabase target = SQLiteDatabase.create(null);
		source.execSQL("CREATE TABLE attachments(id INTEGER PRIMARY KEY, messageId INTEGER, contentType TEXT, contentUri TEXT, manageContentLifeTime BOOLEAN, fileName TEXT)");
		source.execSQL("INSERT INTO attachments(messageId, contentType, fileName) VALUES(7, 'text/plain', 'a.txt')");

		new MigrationX(source, target).migrate();

		try (Cursor c = target.rawQuery("SELECT messageId, fileName FROM attachments", null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals(7, c.getInt(0));
			assertEquals("a.txt", c.getString(1));
		}
	}

	@Test
	public void filesProviderAnswersForFilesItGaveOutAndNothingOutside() throws IOException {
		// AttachmentService saves under Paths.getFilePath and hands out content://com.elmelia/<path>.
		File file = new File(Paths.getFilePath("attachments/a.txt"));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("hello".getBytes());
		}
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		String[] columns = { "_display_name", "_size" };

		try (Cursor c = resolver.query(Uri.parse("content://com.elmelia/attachments/a.txt"), columns, null, null, null)) {
			c.moveToFirst();
			assertEquals("a.txt", c.getString(0));
			assertEquals(5, c.getLong(1));
		}
		assertThrows(SecurityException.class, () -> resolver.query(Uri.parse("content://com.elmelia/../shared_prefs/x.xml"), columns, null, null, null));
	}
}
