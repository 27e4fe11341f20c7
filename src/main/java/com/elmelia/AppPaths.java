/*
 * Builds the file-system locations the app uses, each derived on demand from the PathProvider
 * fetched from the DependencyLocator on every call. The helpers start from different provider
 * roots: the internal files dir, the database dir, the storage root (with databases/ and files_v2/
 * subfolders), the external files dir and the parent of the files dir. Only the file URL root and
 * the package name are cached in static fields after first use.
 */
package com.elmelia;

import android.content.Context;
import android.os.Environment;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.paths.PathProvider;
import com.jalnetor.commons.utils.AndroidUtils;

import java.io.File;

public class AppPaths {
	public static final String DATABASE_NAME = "database.db";

	private static String cachedPackageName;
	private static String cachedFileUrlRoot;

	public static String getTempPop3Path() {
		return getInternalPath("temp_pop3");
	}

	public static String getTmpPath() {
		return getInternalPath("tmp");
	}

	public static String getOriginalEmlPath() {
		return getInternalPath("original.eml");
	}

	public static String getContentDbPath() {
		return getDatabasePath("content.db");
	}

	public static String getContentPath() {
		return getInternalPath("content/");
	}

	/**
	 * Path to the directory where the database file is stored.
	 */
	public static String getBasePath() {
		PathProvider pathsProvider = getPathsProvider();
		return pathsProvider.getDatabaseDir();
	}

	/**
	 * Returns path to file stored in the directory where the database is
	 * stored.
	 */
	private static String joinWithBase(String filename) {
		// Joins the parts with a plain slash, so DATABASE_NAME resolves to "<database
		// dir>/database.db".
		return getBasePath() + "/" + filename;
	}

	/**
	 * Returns the public downloads directory.
	 */
	public static File getDownloadsDir() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}

	public static File getDownloadedAttachmentsDir() {
		String path = getFilesPath("downloaded_attachments");
		return AndroidUtils.newFileFromPath(path);
	}

	public static String getEmbeddedImagesPath() {
		return getInternalPath("embedded_images");
	}

	/**
	 * Path to the directory where the config file is stored.
	 */
	private static File getConfigBaseDir() {
		PathProvider pathsProvider = getPathsProvider();
		return pathsProvider.getExternalFilesDir2();
	}

	public static String getAttachmentPath() {
		return getFilesPath("attachment");
	}

	private static String getAppDataRoot() {
		PathProvider pathsProvider = getPathsProvider();
		return pathsProvider.getStorageRoot();
	}

	private static String getDatabasePath(String name) {
		// With a storage root of /r, getDatabasePath("spam.db") gives "/r/databases/spam.db".
		return String.format("%s/databases/%s", getAppDataRoot(), name);
	}

	private static String getFilesPath(String name) {
		// Uses the same root as getDatabasePath but under files_v2, so "partial_cache" becomes
		// "/r/files_v2/partial_cache".
		return String.format("%s/files_v2/%s", getAppDataRoot(), name);
	}

	public static String getIndexDirPath() {
		return String.format("%s/index", getAppDataRoot());
	}

	public static String getIndexFilePath(int number) {
		// The number is formatted with %s, so getIndexFilePath(3) under root /r yields
		// "/r/index/index-3.db", inside the directory returned by getIndexDirPath.
		return String.format("%s/index/index-%s.db", getAppDataRoot(), number);
	}

	/**
	 * Returns the package root path.
	 */
	public static String getPackageRootPath() {
		PathProvider pathsProvider = getPathsProvider();
		return pathsProvider.getFilesDirParent();
	}

	public static String getInternalPath(String path) {
		PathProvider pathsProvider = getPathsProvider();
		// The argument is appended as given, so a trailing slash, as in "content/", is kept in the
		// returned path.
		return pathsProvider.getFilesDir2() + "/" + path;
	}

	public static String getKeystorePath() {
		return getInternalPath("local.keystore");
	}

	/**
	 * Returns the file:// URL prefix of the package's files directory.
	 */
	public static String getFileUrlRoot() {
		if (cachedFileUrlRoot == null) {
			String packageName = AppPaths.getPackageRootPath();
			cachedFileUrlRoot = String.format("file://%s/files/", packageName);
		}

		return cachedFileUrlRoot;
	}

	private static PathProvider getPathsProvider() {
		// Looked up on every call rather than stored, so each path reflects whichever provider is
		// registered at that moment.
		return DependencyLocator.getInstance3(PathProvider.class);
	}

	public static File getConfigFile() {
		File baseDir = getConfigBaseDir();
		return AndroidUtils.newChildFile(baseDir, "elmelia-config.txt");
	}

	public static File getArchiveTmpDir() {
		String path = getFilesPath("elmelia-archive-tmp");
		return new File(path);
	}

	public static String getDatabaseFilePath() {
		return joinWithBase(DATABASE_NAME);
	}

	public static String getPackageName4() {
		// Read once from the Context registered with the DependencyLocator, then served from the
		// static field.
		if (cachedPackageName == null) {
			cachedPackageName = DependencyLocator.getInstance3(Context.class).getPackageName();
		}

		return cachedPackageName;
	}

	public static String getPartialCachePath() {
		return getFilesPath("partial_cache");
	}

	public static String getSpamDbPath() {
		return getDatabasePath("spam.db");
	}

	public static String getExchangeTempPath() {
		return getInternalPath("temp_exchange");
	}

	public static String getPackageName() {
		// Unlike getPackageName4, this asks AppUtils for the context on every call and caches
		// nothing.
		return com.elmelia.utils.AppUtils.getContext().getPackageName();
	}

	/**
	 * The file:// URL of a file in the temp directory (files/tmp), where TempFiles writes.
	 */
	public static String getFileUri(String fileName) {
		return getFileUrlRoot() + "tmp/" + fileName;
	}
}
