/*
 * Writes a snapshot of app data to a directory and reads one back from a URI, with subclasses
 * deciding through abstract predicates which accounts, rules, groups, bookmarks and preferences
 * take part. Export filters the data, writes it as XML to the main file, dumps the spam blacklist
 * and word repositories to their own files and zips the embedded images folder. Import runs a
 * DataImporter whose filters call back into this exporter. It then restores each spam repository
 * when its include flag is set and its file exists, and finally unzips the embedded images.
 */
package com.elmelia.importexport;

import android.net.Uri;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.StreamUtils;
import com.jalnetor.commons.utils.ZipUtils;
import com.jalnetor.database.repository.DefaultRepository;
import com.elmelia.AppPaths;
import com.elmelia.AttachmentDownloader;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.models.Bookmark;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.spam.SpamBlacklistRepository;
import com.elmelia.spam.SpamWordRepository;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xmlpull.v1.XmlPullParserException;

public abstract class DataExporter implements
		ExportFileNames {

	/**
	 * Zips the embedded images folder into the archive file. Any failure deletes the partial zip
	 * and is swallowed, so the export goes on without images instead of failing.
	 */
	private void writeEmbeddedImages(File targetDir) throws IOException {
		File sourceDir = AppUtils.newFileFromPath(AppPaths.getEmbeddedImagesPath());
		File targetFile = AppUtils.newChildFile(targetDir, EMBEDDED_IMAGES_FILE_NAME);

		try {
			AppUtils.mkdirsParent(targetFile);
			ZipUtils.zip(sourceDir, targetFile);
		} catch (Exception e) {
			com.elmelia.utils.AppUtils.deleteQuietly(targetFile);
		}
	}

	private void writeMainFile(ExportedData data, File targetDir) throws IOException, IllegalArgumentException, IllegalStateException, FactoryConfigurationError, ParserConfigurationException {
		// Predicates apply here, so only the included accounts, rules and other items reach the
		// XML.
		data = filterForExport(data);

		// Signatures are exported separately.
		for (ExportedAccount account : data.accounts) {
			// If this were left set, XmlImportParser would turn it into an extra default signature
			// row on import, beside the rows already written as signature elements.
			account.prefs.signature = null;
		}

		DataXmlWriter writer = new DataXmlWriter();
		// The whole document is built in memory as one string before it is written to the main
		// file in the target directory.
		String xml = writer.toXml(data);

		StreamUtils.writeStringToFile(xml, mainFile(targetDir));
	}

	private File blackWhiteListsFile(File targetDir) {
		return new File(targetDir, BLACK_WHITE_LISTS_FILE_NAME);
	}

	private File mainFile(File targetDir) {
		return new File(targetDir, MAIN_FILE_NAME);
	}

	private Uri blackWhiteListsUri(Uri uri) {
		return AttachmentDownloader.childUri(uri, BLACK_WHITE_LISTS_FILE_NAME);
	}

    /**
     * Takes the repository instance of the given class from the dependency locator and has
     * BackupRestorer fill it from the XML at the URI.
     */
    private void restoreRepository(Uri file, Class<? extends DefaultRepository<?>> cls) throws CloudException, IOException, XmlPullParserException {
		DefaultRepository<?> repository = DependencyLocator.getInstance3(cls);
		BackupRestorer.importFromUri(file, repository);
	}

	private File trainingDataFile(File targetDir) {
		return new File(targetDir, TRAINING_DATA_FILE_NAME);
	}

	private Uri trainingDataUri(Uri uri) {
		return AttachmentDownloader.childUri(uri, TRAINING_DATA_FILE_NAME);
	}

	private Uri embeddedImagesUri(Uri uri) {
		return AttachmentDownloader.childUri(uri, EMBEDDED_IMAGES_FILE_NAME);
	}

	/**
	 * Creates the directory, writes the main file, then the blacklist and training data files,
	 * then the images zip. Unlike import, the two spam files are written whatever
	 * includesBlackWhiteLists and includesTrainingData return. An IOException escaping the image
	 * step is rethrown wrapped in a RuntimeException.
	 */
	public void export(ExportedData data, File targetDir) throws Exception {
		AppUtils.mkdirs2(targetDir);
		writeMainFile(data, targetDir);
		BackupRestorer.exportToFile(blackWhiteListsFile(targetDir), DependencyLocator.getInstance3(SpamBlacklistRepository.class));
		BackupRestorer.exportToFile(trainingDataFile(targetDir), DependencyLocator.getInstance3(SpamWordRepository.class));
		try {
			writeEmbeddedImages(targetDir);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public ExportedData filterForExport(ExportedData data) {
		ExportedData filtered = new ExportedData();
		if (includesPreferences()) {
			filtered.prefs = data.prefs;
			filtered.quickResponses = data.quickResponses;
		}

		for (ExportedAccount account : data.accounts) {
			String email = account.email;
			email = email.toLowerCase();
			if (!isEmailIncluded(email))
				continue;

			filtered.accounts.add(account);
		}

		for (AccountSignatureRow row : data.signatures) {
			if (!isEmailIncluded(row.email))
				continue;

			filtered.signatures.add(row);
		}

		for (Rule rule : data.rules) {
			String name = rule.name;
			name = name.toLowerCase();
			if (!isRuleIncluded(name))
				continue;

			filtered.rules.add(rule);
		}

		for (Group group : data.groups) {
			String name = group.name;
			name = name.toLowerCase();
			if (!isGroupIncluded(name))
				continue;

			filtered.groups.add(group);
		}

		for (Bookmark bookmark : data.bookmarks) {
			if (!isBookmarkIncluded(bookmark))
				continue;

			filtered.bookmarks.add(bookmark);
		}

		for (CryptoSettingsRow row : data.cryptoSettings) {
			filtered.cryptoSettings.add(row);
		}

		return filtered;
	}

    /**
     * Does nothing when the current preferences copy has its hacked flag set. Embedded images have
     * no include flag and are restored whenever their zip exists.
     */
    public void importAll(ExportedData data, Uri sourceUri) throws Exception {
		Preferences prefs = Preferences.getCopy();
		if (prefs.hacked) {
			return;
		}

		// The anonymous importer's methods share names with this class's predicates, so a plain
		// call would land on the importer itself. unwrap returns the enclosing exporter, so its
		// filters decide.
		DataImporter importer = new DataImporter(data) {
			@Override
			protected boolean isRuleIncluded(String ruleName) {
				return unwrap(DataExporter.this).isRuleIncluded(ruleName);
			}

			@Override
			protected boolean isGroupIncluded(String groupName) {
				return unwrap(DataExporter.this).isGroupIncluded(groupName);
			}

			@Override
			protected boolean isEmailIncluded(String email) {
				return unwrap(DataExporter.this).isEmailIncluded(email);
			}

			@Override
			protected boolean isBookmarkIncluded(Bookmark bookmark) {
				return unwrap(DataExporter.this).isBookmarkIncluded(bookmark);
			}
		};

		// Only the global preferences depend on includesPreferences here; quick responses are
		// imported either way.
		importer.importAll(includesPreferences());

		if (includesBlackWhiteLists()) {
			Uri s = blackWhiteListsUri(sourceUri);
			if (AttachmentDownloader.exists(s)) {
				restoreRepository(s, SpamBlacklistRepository.class);
			}
		}

		if (includesTrainingData()) {
			Uri s = trainingDataUri(sourceUri);
			if (AttachmentDownloader.exists(s)) {
				restoreRepository(s, SpamWordRepository.class);
			}
		}

		restoreEmbeddedImages(sourceUri);
	}

	/**
	 * Returns the very instance passed in, through the private self method.
	 */
	static DataExporter unwrap(DataExporter that) {
		return that.self();
	}

	protected abstract boolean isEmailIncluded(String email);

	protected abstract boolean isRuleIncluded(String ruleName);

	/**
	 * On export this gates global preferences and quick responses; on import it gates only global
	 * preferences.
	 */
	protected abstract boolean includesPreferences();

	private DataExporter self() {
		return this;
	}

	protected abstract boolean isBookmarkIncluded(Bookmark bookmark);

	protected abstract boolean isGroupIncluded(String groupName);

	/**
	 * Checked only on import; export always writes the blacklist file.
	 */
	protected abstract boolean includesBlackWhiteLists();

	/**
	 * Checked only on import; export always writes the training data file.
	 */
	protected abstract boolean includesTrainingData();

	/**
	 * Downloads the zip to a temp file, unzips it over the embedded images folder, then runs
	 * cleanupFiles. A missing zip returns early. A FileNotFoundException is only tracked, while
	 * other IO and cloud errors propagate, and the temp file is deleted on every path.
	 */
	public void restoreEmbeddedImages(Uri archive) throws CloudException, IOException {
		Uri uri = embeddedImagesUri(archive);
		if (!AttachmentDownloader.exists(uri))
			return;

		File tempDir = com.elmelia.utils.AppUtils.getTempFile();
		try {
			AttachmentDownloader.download(uri, tempDir, Listeners.EMPTY_COPY_PROGRESS, Listeners.NO_BREAK);
			File targetDir = AppUtils.newFileFromPath(AppPaths.getEmbeddedImagesPath());
			ZipUtils.unzip(tempDir, targetDir);
			com.elmelia.utils.AppUtils.cleanupFiles();
		} catch (FileNotFoundException e) {
			Track.it(e);
		} finally {
			com.elmelia.utils.AppUtils.deleteQuietly(tempDir);
		}
	}

}
