/*
 * Drives the settings import and export screen. onCreate reads the "Action" extra into ActionState
 * and binds the views. It then fills data, from ExportedDataCollector for export or from the
 * picked folder for import, and builds one check box per account, identity, rule, group and
 * bookmark. The user picks a folder through request code 14, and onSettingsChanged starts a
 * background task. Export writes DataExporter output to a temp directory and copies it to the
 * location; import applies data through DataExporter.importAll. Both flows read the check-box
 * selections through createExporter, so each container must keep the order of data's lists.
 */
package com.elmelia.importexport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import app.tasks.ActivityResultRequest;
import progress.ProgressMonitor;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.commons.filedialogs.BackgroundFileTask;
import com.jalnetor.commons.filedialogs.ErrorCallback;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.elmelia.AttachmentDownloader;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.UnexpectedException;
import com.elmelia.activity.account.AccountSetupBaseActivity;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialogs;
import com.elmelia.extsd.DocumentFiles;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.Bookmark;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Under ACTION_EXPORT this screen collects the current settings and saves them to the picked
 * folder. Under ACTION_IMPORT it reads "main.xml" from the picked folder and applies the checked
 * items.
 */
public class ImportExportActivity extends AccountSetupBaseActivity implements ExportFileNames {
	/**
	 * Values carried in the "Action" intent extra by startImport and startExport.
	 */
	private static final int ACTION_IMPORT = 1;
	private static final int ACTION_EXPORT = 2;

	/**
	 * Filled by bindViews in onCreate; its fields are null before that.
	 */
	private final ViewHolder views = new ViewHolder();

	/**
	 * Items currently listed. Import replaces it after a folder is picked, and getCheckedItems
	 * indexes its bookmarks list by check-box position.
	 */
	private ExportedData data;
	private ActionState action = new ActionState();
	private Uri location;
	/**
	 * Under export this is SETTINGS_FILE_NAME, and output goes into a subfolder of that name.
	 * Under import it is null, and the picked folder is used as is.
	 */
	private String fileName;

	private String formatBookmark(Bookmark bookmark) {
		if (hasBookmarkEmail(bookmark)) {
			return String.format("%s  (%s)", bookmark.name, bookmark.email);
		} else {
			return String.format("%s", bookmark.name);
		}
	}

	/**
	 * Returns only direct CheckBox children, skipping the empty-list placeholder that
	 * setEmptyState may add, so positions match the data lists.
	 */
	private List<CheckBox> getCheckBoxes(LinearLayout container) {
		List<CheckBox> all = AndroidUtils.newArrayList();
		int count = container.getChildCount();
		for (int i = 0; i < count; ++i) {
			View v = container.getChildAt(i);
			if (v instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) v;
				all.add(checkBox);
			}
		}
		return all;
	}

	private HashSet<Bookmark> getSelectedBookmarks() {
		return getCheckedItems(views.bookmarksContainer, data.bookmarks);
	}

	/**
	 * Accounts and identities are merged into one set because both are matched by email.
	 */
	private HashSet<String> getSelectedAccountEmails() {
		List<CheckBox> checkBoxes = getSelectedIdentityCheckBoxes();
		return getCheckedNames(checkBoxes);
	}

	private HashSet<String> getSelectedGroupNames() {
		List<CheckBox> checkBoxes = getCheckBoxes(views.groupsContainer);
		return getCheckedNames(checkBoxes);
	}

	/**
	 * Pairs the i-th check box with data.get(i), which relies on populateLists adding one box per
	 * item in list order. For example, with bookmarks [A, B, C] and only the second box checked,
	 * the result is {B}.
	 */
	private <T> HashSet<T> getCheckedItems(LinearLayout container, List<T> data) {
		List<CheckBox> checkBoxes = getCheckBoxes(container);

		HashSet<T> checked = new HashSet<T>();
		for (int i = 0; i < checkBoxes.size(); ++i) {
			if (checkBoxes.get(i).isChecked()) {
				checked.add(data.get(i));
			}
		}
		return checked;
	}

	private HashSet<String> getSelectedRuleNames() {
		return getCheckedNames(getCheckBoxes(views.rulesContainer));
	}

	private HashSet<String> getCheckedNames(Iterable<CheckBox> checkBoxes) {
		HashSet<String> emails = new HashSet<String>();
		for (CheckBox checkBox : checkBoxes) {
			if (!checkBox.isChecked()) {
				continue;
			}
			String email = TextUtils2.getText(checkBox);
			emails.add(email.toLowerCase());
		}
		return emails;
	}

	private ExportedData collectExportData() {
		ExportedDataCollector collector = new ExportedDataCollector();
		return collector.collect();
	}

	/**
	 * Returns empty data when no location is set or the tree has no "main.xml". Any action other
	 * than ACTION_IMPORT throws.
	 */
	private ExportedData loadImportData() {
		if (!hasLocation()) {
			return new ExportedData();
		}

		if (action.action == ACTION_IMPORT) {

			// main.xml is looked up directly in the picked tree, not in a SETTINGS_FILE_NAME
			// subfolder.
			DocumentFile outputDirectory = DocumentFile.fromTreeUri(AndroidUtils.getContext(), location);
			DocumentFile file = outputDirectory.findFile("main.xml");
			if (file == null) {
				return new ExportedData();
			}
			Uri uri = file.getUri();

			return parseImportFile(uri);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * A read or parse failure is posted to the UI thread through reportError, since this can run
	 * inside loadPreview's background task. It then yields empty data, so every list shows its
	 * empty state.
	 */
	private ExportedData parseImportFile(Uri uri) {
		try {
			String text = AttachmentDownloader.readText(uri);
			XmlImportParser importer = new XmlImportParser();
			return importer.parseExportedData(text);
		} catch (Exception e) {
			reportError(e);
			return new ExportedData();
		}
	}

	private File getDefaultLocation() {
		return null;
	}

	/**
	 * Account boxes come first, then identity boxes.
	 */
	private List<CheckBox> getSelectedIdentityCheckBoxes() {
		List<CheckBox> checkBoxes = getCheckBoxes(views.accountsContainer);
		checkBoxes.addAll(getCheckBoxes(views.identitiesContainer));
		return checkBoxes;
	}

	/**
	 * Applies only the checked items, as filtered by createExporter, then signals the account
	 * change.
	 */
	private void doImport() throws Exception {
		DataExporter exporter = createExporter();
		exporter.importAll(data, location);

		AppUtils.notifyAccountCreated();
	}

	/**
	 * Runs doImport in the background. On success it sets RESULT_OK for the startImport caller and
	 * closes the screen.
	 */
	private void startImportFlow() {
		BackgroundFileTask.FileOperation backgroundOperation = new BackgroundFileTask.FileOperation() {
			@Override
			public void run2(ProgressMonitor pm, OnProgressListener listener) throws Exception {
				doImport();
			}
		};
		Runnable onDone = new Runnable() {
			@Override
			public void run() {
				// Runs on success only; setting RESULT_OK before finish lets the startImport
				// caller see the result.
				ToastUtils.showShort(Strings.completedMessage());
				setResult(RESULT_OK);
				ToastUtils.showShort(Strings.doneMessage());
				finish();
			}
		};
		ErrorCallback onError = new ErrorCallback() {
			@Override
			public void onError(Exception e1) {
				showError(e1);
			}
		};
		BackgroundFileTask.runInBackground(this, Strings.applyingTitle(), backgroundOperation, onDone, onError);
	}

	/**
	 * Bookmarks in local or special folders have no account email to display.
	 */
	private boolean hasBookmarkEmail(Bookmark bookmark) {
		return !FolderUtils.isLocalOrSpecialFolder(bookmark.path);
	}

	private boolean hasLocation() {
		return location != null;
	}

	/**
	 * A null uri leaves the previous location unchanged. For export, output goes into a
	 * SETTINGS_FILE_NAME subfolder. For import, the picked folder itself is read and its contents
	 * are previewed at once.
	 */
	private void onLocationPicked(Uri uri) {
		try {
			if (uri == null) {
				DialogUtils.showMessage(this, Strings.noLocationMessage());
				return;
			}

			// Both branches store the uri; only the subfolder name differs.
			if (action.action == ACTION_EXPORT) {
				location = uri;
				fileName = SETTINGS_FILE_NAME;
			} else if (action.action == ACTION_IMPORT) {
				location = uri;
				fileName = null;
			} else {
				throw new UnexpectedException();
			}
			updateLocationText();

			// Only import reloads; export keeps the data collected in onCreate.
			if (action.action == ACTION_IMPORT) {
				loadPreview();
			}
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	private void readAction() {
		Intent intent = getIntent();
		// Yields -1 when the extra is absent, which makes later action checks throw or fall
		// through.
		action.action = intent.getIntExtra("Action", -1);
	}

	/**
	 * Reads main.xml off the UI thread, then rebuilds the lists on the UI thread and checks every
	 * item, so an import applies everything unless the user unchecks some.
	 */
	private void loadPreview() throws IOException, XmlPullParserException {
		final Runnable populate = new Runnable() {
			@Override
			public void run() {
				populateLists();
				setAllSelected(true);
			}
		};

		final Runnable loadAndPopulate = new Runnable() {
			@Override
			public void run() {
				data = loadImportData();
				runOnUi(populate);
			}
		};

		BackgroundFileTask.FileOperation backgroundOperation = new BackgroundFileTask.FileOperation() {
			@Override
			public void run2(ProgressMonitor pm, OnProgressListener listener) throws Exception {
				loadAndPopulate.run();
			}
		};
		Runnable onDone = new Runnable() {
			@Override
			public void run() {
				populate.run();
			}
		};
		ErrorCallback onError = new ErrorCallback() {
			@Override
			public void onError(Exception e) {
				showError(e);
			}
		};
		BackgroundFileTask.runInBackground(this, Strings.loadingTitle(), backgroundOperation, onDone, onError);
	}

	/**
	 * Rebuilds every list from data. The global box is disabled and unchecked when no preferences
	 * were loaded. An entry with incoming settings is listed under accounts, otherwise under
	 * identities. For example, 3 entries of which 1 lacks incoming give 2 accounts and 1 identity.
	 */
	private void populateLists() {
		Preferences prefs = data.prefs;
		if (prefs == null) {
			views.globalCheckBox.setEnabled(false);
			views.globalCheckBox.setChecked(false);
		} else {
			views.globalCheckBox.setEnabled(true);
			views.globalCheckBox.setChecked(true);
		}

		int identities = 0;
		int accounts = 0;
		for (ExportedAccount account : data.accounts) {
			if (account.incoming != null) {
				++accounts;
			} else {
				++identities;
			}
		}

		// setEmptyState clears each container, so it must run before the check boxes are added
		// below.
		setEmptyState(views.accountsContainer, accounts);
		setEmptyState(views.identitiesContainer, identities);
		setEmptyState(views.rulesContainer, data.rules.size());
		setEmptyState(views.groupsContainer, data.groups.size());
		setEmptyState(views.bookmarksContainer, data.bookmarks.size());

		for (ExportedAccount account : data.accounts) {
			CheckBox checkBox = newCheckBox();
			checkBox.setText(account.email);

			if (account.incoming != null) {
				addCheckBox(views.accountsContainer, checkBox);
			} else {
				addCheckBox(views.identitiesContainer, checkBox);
			}
		}

		for (Rule rule : data.rules) {
			addNamedCheckBox(views.rulesContainer, rule.name);
		}

		for (Group group : data.groups) {
			addNamedCheckBox(views.groupsContainer, group.name);
		}

		for (Bookmark bookmark : data.bookmarks) {
			addNamedCheckBox(views.bookmarksContainer, formatBookmark(bookmark));
		}
	}

	/**
	 * Always clears the container, and adds the "list is empty" placeholder only when elements is
	 * 0.
	 */
	private void setEmptyState(LinearLayout parent, int elements) {
		parent.removeAllViews();

		if (elements != 0) {
			return;
		}

		View nothingView = View.inflate(this, R.layout.import_export_list_is_empty, null);
		parent.addView(nothingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void setAllChecked(LinearLayout container, boolean selected) {
		List<CheckBox> checkBoxes = getCheckBoxes(container);
		for (CheckBox checkBox : checkBoxes) {
			checkBox.setChecked(selected);
		}
	}

	/**
	 * The global box is toggled only while enabled, so it stays unchecked when there are no
	 * preferences to import.
	 */
	private void setAllSelected(boolean selected) {
		views.allCheckBox.setChecked(selected);
		if (views.globalCheckBox.isEnabled()) {
			views.globalCheckBox.setChecked(selected);
		}
		setAllChecked(views.accountsContainer, selected);
		setAllChecked(views.identitiesContainer, selected);
		setAllChecked(views.rulesContainer, selected);
		setAllChecked(views.groupsContainer, selected);
		setAllChecked(views.bookmarksContainer, selected);
		setAllChecked(views.spamPluginContainer, selected);
	}

	/**
	 * Started without a result request; export's RESULT_OK is not delivered to this caller.
	 */
	public static void startExport(Activity parent) {
		Intent intent = new Intent(parent, ImportExportActivity.class);
		intent.putExtra("Action", ACTION_EXPORT);
		parent.startActivity(intent);
	}

	public static void startImport(Activity parent) {
		Intent intent = new Intent(parent, ImportExportActivity.class);
		intent.putExtra("Action", ACTION_IMPORT);
		// Request code 15 lets the caller see the RESULT_OK set when the import finishes.
		parent.startActivityForResult(intent, 15);
	}

	private void updateLocationText() {
		views.locationField.setText(getLocationText());
	}

	/**
	 * Both actions use request code 14, which onActivityResult routes to onLocationPicked.
	 */
	protected void onChangeLocation() {
		try {
			ActivityResultRequest builder = AppUtils.newDialogBuilder(this);
			if (action.action == ACTION_IMPORT) {
				builder.pickFolder(14);
			} else if (action.action == ACTION_EXPORT) {
				builder.pickFolder(14);
			} else {
				throw new RuntimeException();
			}
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	protected void onSelectAll() {
		setAllSelected(views.allCheckBox.isChecked());
	}

	@Override
	protected boolean hasOptionsMenu() {
		return true;
	}

	/**
	 * Acts as the save/apply trigger. Without a location it shows only a toast and starts nothing.
	 */
	@Override
	protected void onSettingsChanged() {
		if (!hasLocation()) {
			showDebugToast(Strings.localize("Please, choose a location"));
			return;
		}

		if (action.action == ACTION_EXPORT) {
			try {
				startExportFlow();
			} catch (Exception e) {
				ErrorActivity.launch(this, e);
			}
		} else if (action.action == ACTION_IMPORT) {
			try {
				startImportFlow();
			} catch (Exception e) {
				ErrorActivity.launch(this, e);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves location and fileName unchanged.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		Uri selectedLocation = ActivityResultRequest.getUri(resultCode, data);
		// Only the folder-picker request is handled; other request codes are ignored.
		if (requestCode == 14) {
			onLocationPicked(selectedLocation);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.initialize(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.import_export_activity);
		applyTheme();

		try {
			readAction();

			bindViews();
			bindListeners();
			styleButtons(new View[] { views.changeLocationButton });

			location = AppUtils.getFileUri(getDefaultLocation());
			fileName = null;
			updateLocationText();

			if (action.action == ACTION_EXPORT) {
				setTitle(Strings.saveTitle());
				views.warningView.setVisibility(View.VISIBLE);
			} else {
				setTitle(Strings.loadTitle());
				views.warningView.setVisibility(View.GONE);
			}

			// Style ids 5 and 6 get white warning text, and every other style gets light red.
			int styleId = getStyleResId();
			if (styleId != 6 && styleId != 5) {
				views.warningView.setTextColor(0xFFFF8888); // light red
			} else {
				views.warningView.setTextColor(Color.WHITE);
			}

			// Import starts from loadImportData, which returns empty data when no location is set.
			if (action.action == ACTION_EXPORT) {
				data = collectExportData();
			} else {
				data = loadImportData();
			}
			populateLists();
			// Everything starts unchecked, so nothing is included until the user selects items.
			setAllSelected(false);
		} catch (Exception e) {
			ErrorActivity.launch(this, e);
		}
	}

	/**
	 * Writes each file listed in from as a child of to, keeping the file's name.
	 */
	public void writeToLocation(File from, Uri to, OnProgressListener listener, ProgressMonitor pm) throws Exception {
		for (File file : AndroidUtils.listFiles(from)) {
			AttachmentDownloader.writeFile(file, to, file.getName(), pm, listener);
		}
	}

	/**
	 * The four selection sets are captured when this method is called, so later box changes do not
	 * affect the returned exporter. The preference, black/white list and training-data flags are
	 * read from the views each time DataExporter asks for them.
	 */
	public DataExporter createExporter() {
		final HashSet<String> emails = getSelectedAccountEmails();
		final HashSet<String> ruleNames = getSelectedRuleNames();
		final HashSet<String> groupNames = getSelectedGroupNames();
		final HashSet<Bookmark> bookmarks = getSelectedBookmarks();
		DataExporter exporter = new DataExporter() {
			@Override
			protected boolean includesBlackWhiteLists() {
				return views.blackWhiteListsCheckBox.isChecked();
			}

			@Override
			protected boolean isBookmarkIncluded(Bookmark bookmark) {
				return bookmarks.contains(bookmark);
			}

			@Override
			protected boolean isGroupIncluded(String name) {
				return groupNames.contains(name);
			}

			@Override
			protected boolean isRuleIncluded(String email) {
				return ruleNames.contains(email);
			}

			@Override
			protected boolean isEmailIncluded(String email) {
				return emails.contains(email);
			}

			@Override
			protected boolean includesPreferences() {
				return views.globalCheckBox.isChecked();
			}

			@Override
			protected boolean includesTrainingData() {
				return views.trainingDataCheckBox.isChecked();
			}
		};
		return exporter;
	}

	/**
	 * Prefixes the error description with the code M012 before showing the dialog.
	 */
	protected void showError(Exception e) {
		ErrorContext context = new ErrorContext(e);
		AppUtils.prefixErrorDescription(context, "M012");
		ErrorDialogs.showError(this, context);
	}

	private void addCheckBox(LinearLayout container, CheckBox checkBox) {
		container.addView(checkBox, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void addNamedCheckBox(LinearLayout container, String name) {
		CheckBox checkBox = newCheckBox();
		checkBox.setText(name);
		addCheckBox(container, checkBox);
	}

	private void bindListeners() {
		views.changeLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onChangeLocation();
			}
		});
		views.allCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelectAll();
			}
		});
	}

	private void bindViews() {
		views.warningView = (TextView) findViewById(R.id.warning);
		views.locationField = (EditText) findViewById(R.id.location);
		views.changeLocationButton = (Button) findViewById(R.id.change_location);
		views.globalCheckBox = (CheckBox) findViewById(R.id.global);
		views.accountsContainer = (LinearLayout) findViewById(R.id.accounts_container);
		views.identitiesContainer = (LinearLayout) findViewById(R.id.identities_container);
		views.rulesContainer = (LinearLayout) findViewById(R.id.rules_container);
		views.groupsContainer = (LinearLayout) findViewById(R.id.groups_container);
		views.bookmarksContainer = (LinearLayout) findViewById(R.id.bookmarks_container);
		views.spamPluginContainer = (LinearLayout) findViewById(R.id.spam_plugin_container);
		views.blackWhiteListsCheckBox = (CheckBox) findViewById(R.id.black_white_lists);
		views.trainingDataCheckBox = (CheckBox) findViewById(R.id.training_data);
		views.allCheckBox = (CheckBox) findViewById(R.id.all);
	}

	/**
	 * For document uris, creates or reuses a fileName subfolder under location and streams each
	 * temp file into it. For other uris, writes into location/fileName, or into location itself
	 * when fileName is null.
	 */
	private void copyFiles(File directory, OnProgressListener listener, ProgressMonitor pm) throws FileNotFoundException, Exception,
			IOException, CloudException {
		boolean document = UriUtils.isDocumentUri(location);
		if (document) {
			DocumentFile output = DocumentFiles.getOrCreateDirectory(location, fileName);
			List<File> files = AndroidUtils.listFiles(directory);
			for (File file : files) {
				InputStream fis = FileStreamUtils.openInput(file);
				try {
					DocumentFiles.writeStreamToFile(fis, output, file, true);
				} finally {
					// Closes the input stream even when the write fails.
					fis.close();
				}
			}
		} else {
			Uri outputDir = fileName != null ? AttachmentDownloader.childUri(location, fileName) : location;
			writeToLocation(directory, outputDir, listener, pm);
		}
	}

	/**
	 * The inflated layout's root must be a CheckBox for this cast to succeed.
	 */
	private CheckBox newCheckBox() {
		View inflatedView = View.inflate(this, R.layout.import_export_styled_checkbox, null);
		return (CheckBox) inflatedView;
	}

	/**
	 * fileName here is only ever SETTINGS_FILE_NAME or null, so the constant is appended. For
	 * example, a picked path "/x" shows as "/x/elmelia-settings".
	 */
	private String getLocationText() {
		// Returns null when no location is picked yet.
		Uri u = location;

		if (u == null) {
			return null;
		}

		String result = UriUtils.getPath(u);
		if (fileName != null) {
			result = AndroidUtils.newChildFilePath(result, SETTINGS_FILE_NAME).getPath();
		}

		return result;
	}

	/**
	 * Posts to the UI thread because the dialog cannot be shown from a background task.
	 */
	private void reportError(final Exception e) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				showError(e);
			}
		});
	}

	private void startExportFlow() throws Exception {
		BackgroundFileTask.FileOperation backgroundOperation = new BackgroundFileTask.FileOperation() {
			@Override
			public void run2(ProgressMonitor pm, OnProgressListener listener) throws Exception {
				doBackup(pm, listener);
			}
		};
		// Runs only after doBackup returns without an exception; failures go to onError instead.
		Runnable onDone = new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_OK);
				ToastUtils.showShort(Strings.doneMessage());
				finish();
			}
		};
		ErrorCallback onError = new ErrorCallback() {
			@Override
			public void onError(Exception e1) {
				showError(e1);
			}
		};
		BackgroundFileTask.runInBackground(this, Strings.savingTitle(), backgroundOperation, onDone, onError);
	}

	private void exportSettings(File tempDir) throws Exception {
		DataExporter exporter = createExporter();
		exporter.export(data, tempDir);
	}

	/**
	 * Exports into a fresh temp directory and copies its files to the location. The temp directory
	 * is deleted in finally whether either step succeeds or fails.
	 */
	private void doBackup(ProgressMonitor pm, OnProgressListener listener) throws Exception {
		File tempDir = AppUtils.getTempFile();
		try {
			AndroidUtils.mkdirs2(tempDir);

			exportSettings(tempDir);

			copyFiles(tempDir, listener, pm);
		} finally {
			AppUtils.deleteFile(tempDir);
		}
	}

	/**
	 * Name of the subfolder that export writes into and that getLocationText appends to the shown
	 * path.
	 */
	private static final String SETTINGS_FILE_NAME = "elmelia-settings";

	/**
	 * Holds the value of the "Action" extra: ACTION_IMPORT, ACTION_EXPORT, or -1 when the extra is
	 * missing.
	 */
	static class ActionState {
		public int action;
	}

	/**
	 * Fields are assigned by bindViews from the import_export_activity layout ids.
	 */
	static class ViewHolder {
		public TextView warningView;
		public EditText locationField;
		public Button changeLocationButton;
		public CheckBox globalCheckBox;
		public LinearLayout accountsContainer;
		public LinearLayout identitiesContainer;
		public LinearLayout rulesContainer;
		public LinearLayout groupsContainer;
		public LinearLayout bookmarksContainer;
		public LinearLayout spamPluginContainer;
		public CheckBox blackWhiteListsCheckBox;
		public CheckBox trainingDataCheckBox;
		public CheckBox allCheckBox;
	}
}
