/*
 * Moves app storage from the version 2 file layout to the version 3 base directory and rewrites
 * stored paths to match. migrate first rewrites attachment URIs in the main database. If the
 * content database file exists, it also rewrites the partial-attachment download paths there. It
 * then copies the old directory to the new one and deletes the old one. Status text goes out
 * through publishStatus, which a subclass supplies.
 */
package com.elmelia;

import android.database.Cursor;

import androidx.annotation.Nullable;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.paths.StorageLayout;
import com.jalnetor.commons.providers.ProxyContentProvider;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.FileCopyUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.database.CursorReader;
import com.elmelia.database.DatabaseManagerImpl;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.service.KeepAliveController;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class StorageMigration {
	interface PathMapper {
		String map(String oldPath);
	}

	public void migrate(BreakFlag breakFlag) throws IOException {
		int version = StorageLayout.getVersion();
		if (version == 2) {
			// The keep-alive controller hears that the migration started, and through the finally
			// block that it stopped, even when a step throws.
			KeepAliveController keepAlive = DependencyLocator.getInstance3(KeepAliveController.class);
			keepAlive.onFilesystemMigrationStart();
			try {
				File oldDir = AndroidUtils.newFileFromPath(StorageLayout.FilesV2Layout.getRoot());
				File newDir = AndroidUtils.newFileFromPath(StorageLayout.BaseV3Layout.getBaseDir());
				reportStatus("Migrating main DB records...");

				SqlDatabase db = DependencyLocator.getInstance3(DatabaseManagerImpl.class).getMainDatabase();

				// Database rows are rewritten before any file moves, so they already point at the
				// new directory while copying runs.
				migrateAttachments(db, oldDir, newDir);

				File contentDb = AndroidUtils.newFileFromPath(AppPaths.getContentDbPath());
				if (contentDb.exists()) {
					db = DependencyLocator.getInstance3(DatabaseManagerImpl.class).getContentDatabase();

					reportStatus("Migrating cached messages DB records...");

					migratePartialAttachments(db, oldDir, newDir);

					// Closed and released through the manager once its rows are rewritten; it is
					// opened only when its file exists.
					db.close();

					DependencyLocator.getInstance3(DatabaseManagerImpl.class).releaseContentDatabase();
				}

				reportStatus("Moving files to new location...");
				// Copy and delete both receive the break flag, and the final status checks that
				// same flag to report Cancelled instead of success.
				FileCopyUtils.copyDirectoryWithProgress(breakFlag, oldDir, newDir, (target, copied, total) -> onMoveProgress(target, copied, total));

				reportStatus("Cleanup...");
				AndroidUtils.deleteWithProgress(oldDir, breakFlag, (target, deleted, total) -> onRemoveProgress(target, deleted, total));

				if (breakFlag.fired()) {
					reportStatus("Cancelled");
				} else {
					reportStatus("Successfully finished");
				}
			} finally {
				keepAlive.onFilesystemMigrationStop();
			}
		} else {
			reportStatus("Already migrated");
		}
	}

	/**
	 * Caps the shown total at the copied count; for example, 120 copied of an estimated 100 reads
	 * "120 of 120".
	 */
	private void onMoveProgress(Object target, long copied, long total) {
		reportStatus(String.format("Moving files to new location... \n\t%s%% (%s of %s)",//
				AndroidUtils.computePercent(false, copied, total),//
				copied,//
				Math.max(copied, total)//
		));
	}

	private void onRemoveProgress(Object target, long deleted, long total) {
		reportStatus(String.format("Removing old files... \n\t%s%% (%s of %s)",//
				AndroidUtils.computePercent(false, deleted, total),//
				deleted,//
				Math.max(deleted, total)//
		));
	}

	private static void migrateAttachments(SqlDatabase mainDb, File oldDir, File newDir) {
		migrateColumn(mainDb, "attachments", "contentUri", uri -> migrateAttachmentUri(oldDir, newDir, uri));
	}

	private static void migratePartialAttachments(SqlDatabase db, File oldDir, File newDir) {
		migrateColumn(db, "partialMessageAttachments", "downloadPath", path -> migrateDownloadPath(oldDir, newDir, path));
	}

	private static String migrateAttachmentUri(File oldDir, File newDir, String oldUri) {
		return migrateUri(oldUri, oldDir, newDir);
	}

	private static String migrateDownloadPath(File oldDir, File newDir, String oldDownloadPath) {
		return migratePath(oldDownloadPath, oldDir, newDir);
	}

	/**
	 * Reads every id and path pair with a non-null value first, maps them in memory, then writes
	 * each row back inside one transaction. A mapper failure is logged and leaves that row's path
	 * as read, so the row is rewritten with its old value.
	 */
	private static void migrateColumn(SqlDatabase mainDb, String table, String column, PathMapper mapper) {
		List<MigrationRow> rows;
		{
			QueryBuilder q = new QueryBuilder(mainDb, table);
			q.columns("id", column);
			q.whereNotNull(column);

			rows = q.list(cursor -> readRow(cursor));
		}

		for (MigrationRow row : rows) {
			try {
				row.path = mapper.map(row.path);
			} catch (Throwable t) {
				logMigration("Failed on %s.%s: %s", table, column, row.path);
				t.printStackTrace();
			}
		}

		// setTransactionSuccessful is reached only after every row's update has run without
		// throwing; endTransaction runs in all cases.
		mainDb.beginTransaction();
		try {
			for (MigrationRow migrationRow : rows) {
				QueryBuilder q = new QueryBuilder(mainDb, table);
				q.set(column, migrationRow.path);
				q.whereEquals("id", migrationRow.rowId);
				q.update();
				q.close();
			}

			mainDb.setTransactionSuccessful();
		} finally {
			mainDb.endTransaction();
		}
	}

	/**
	 * Reads by position in the selected order: id first, then the migrated column.
	 */
	private static MigrationRow readRow(Cursor cursor) {
		CursorReader r = new CursorReader(cursor);
		MigrationRow row = new MigrationRow();
		row.rowId = r.readInt();
		row.path = r.readString();
		return row;
	}

	private static class MigrationRow {
		public int rowId;
		public String path;
	}

	@Nullable
	private static String migratePath(String oldPath, File oldDir, File newDir) {
		String newPath;
		if (StringUtils.startsWith(oldPath, oldDir.getAbsolutePath())) {
			newPath = StringUtils.replace(oldPath, oldDir.getAbsolutePath(), newDir.getAbsolutePath());
			logMigration("[migratePath][old] %s", oldPath);
			logMigration("[migratePath][new] %s", newPath);
		} else {
			newPath = oldPath;
		}
		return newPath;
	}

	/**
	 * Only URIs under the content URI base change. The proxy provider resolves such a URI to a
	 * file, that file's path is migrated, and the result is rebuilt with AndroidUtils.fileUri from
	 * the new path. Every other URI is returned as is.
	 */
	private static String migrateUri(String oldUri, File oldDir, File newDir) {
		String newUri;
		if (StringUtils.startsWith(oldUri, AndroidUtils.contentUriBase())) {
			String oldFilePath = ProxyContentProvider.getFile(oldUri).getAbsolutePath();
			String newFilePath = migratePath(oldFilePath, oldDir, newDir);
			newUri = AndroidUtils.fileUri(AndroidUtils.newFileFromPath(newFilePath)).toString();
			logMigration("[migrateUri][old] %s", oldUri);
			logMigration("[migrateUri][new] %s", newUri);
		} else {
			newUri = oldUri;
		}
		return newUri;
	}

	private static void logMigration(String template, Object... args) {
		System.out.println("[migration] " + String.format(template, args));
	}

	private void reportStatus(String status) {
		publishStatus(status);
	}

	protected abstract void publishStatus(String status);

}
