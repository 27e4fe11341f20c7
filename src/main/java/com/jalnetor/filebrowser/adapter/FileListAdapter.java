/*
 * Browses the local file system in a ListView. FileEntityModel tracks and lists the current
 * directory, and this adapter sorts, counts and renders the entries. Before a folder is entered,
 * checkAccess may request a storage grant; the folder is then kept in pendingFile, and
 * onPathChanged enters it once the grant arrives. Row names, sizes, dates and icons come from the
 * shared FileDisplayHelper, whose thumbnail loads redraw the list through onTaskFinished. The
 * shared BackgroundWorker is started only if none exists and is sent a halt task on release.
 */
package com.jalnetor.filebrowser.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.entity.model.CloudDescriptor;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.filebrowser.AppLog;
import com.jalnetor.filebrowser.BrowserConfig;
import com.jalnetor.filebrowser.background.BackgroundWorker;
import com.jalnetor.filebrowser.commons.FileBrowserUtils;
import com.jalnetor.filebrowser.entity.model.FileEntityModel;
import com.jalnetor.filebrowser.helpers.FileDisplayHelper;
import com.jalnetor.filebrowser.preference.BrowserPreference;
import com.jalnetor.filebrowser.utils.DensityUtils;
import com.jalnetor.filebrowser.utils.FileBrowserDefaults;
import app.state.SharedState;
import filebrowser.view.ItemViewHolder;
import app.background.task.BackgroundTask;
import app.background.task.HaltBackgroundTask;
import observers.BrowserListener;
import storage.external.ExternalStorageGrant;
import storage.external.ExternalStoragePaths;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

public class FileListAdapter extends AbstractFileBrowserAdapter implements BrowserListener {
	private FileDisplayHelper fileHelper;

	private File[] files;
	private FileEntityModel fileModel;
	private final BrowserPreference preferences;
	private Set<String> storageRoots;

	private boolean accessDenied;
	private String currentPath;

	private File pendingFile;
	private ExternalStorageGrant accessChecker;

	public FileListAdapter(MyActivity activity, ListView listView, CloudDescriptor descriptor) {
		super(activity, listView, descriptor);
		fileHelper = SharedState.browserHelper;
		preferences = BrowserPreference.getInstance();

		// A failure while building the model or wiring the refresh button launches the error
		// screen instead of propagating, which leaves later fields null.
		try {
			fileModel = new FileEntityModel(settings, this);
			currentPath = fileModel.getCurrentDir().getAbsolutePath();

			// The worker lives in SharedState, so later adapters reuse the one that is already
			// running.
			if (SharedState.backgroundService == null) {
				SharedState.backgroundService = new BackgroundWorker();
				SharedState.backgroundService.start();
			}

			DensityUtils.bindClick(views.activity, R.id.button_refresh, null, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (checkAccess(null)) {
						refreshList();
					}
				}
			});
		} catch (Exception e) {
			ErrorActivity.launch(activity, e);
		}
	}

	/** Returns false when a storage grant was requested and the folder is remembered until it arrives. */
	private boolean checkAccess(File path) {
		// No grant is requested when no storage roots are known or accessDenied is set; that flag
		// is set after a grant arrives, when a granted path was stored, or when checking is turned
		// off.
		if (storageRoots == null || accessDenied) {
			return true;
		}

		if (accessChecker == null) {
			accessChecker = new ExternalStorageGrant();
		}
		// A null path checks the current directory; pendingFile then stays null, so onPathChanged
		// only refreshes.
		String directory = path == null ? fileModel.getCurrentDir().getAbsolutePath() : path.getPath();

		// A false result from checkAndGrant means nothing was requested, so the caller goes ahead.
		if (!accessChecker.checkAndGrant(storageRoots, directory, views.activity)) {
			return true;
		}

		pendingFile = path;
		return false;
	}

	@Override
	protected File getItemFromView(View view) {
		return (File) super.getItemFromView(view);
	}

	private void loadFiles() {
		currentPath = fileModel.getCurrentDir().getAbsolutePath();
		AppLog.log("Open folder: %s", fileModel.getFolderName());

		files = fileModel.listFiles();

		if (preferences.isSortEnabled()) {
			Arrays.sort(files, FileBrowserUtils.getFileNameComparator());
		}

		int folders = 0;
		int files = 0;
		// The local counter named files shadows the field, which is why the loop reads this.files.
		for (File file : this.files) {
			if (file.isDirectory())
				folders++;
			else
				files++;
		}

		updateCounters(fileModel.isRoot(), fileModel.getFolderName(), folders, files);
	}

	public void refreshList() {
		loadFiles();
		settings.metrics.reset();
		notifyDataSetChanged();
		fileHelper.setActive(true);

		// Restores the scroll position the model remembers for this directory.
		views.listView.setSelection(fileModel.getSelection());
	}

	public void hideProgress() {
		views.progress.setVisibility(View.GONE);
	}

	public void onPathChanged(String accessRoot) {
		// After a grant no further checks are made, and a folder left pending is entered at the
		// current scroll position before the list reloads.
		accessDenied = true;
		accessChecker = null;

		if (pendingFile != null) {
			int selection = views.listView.getFirstVisiblePosition();
			fileModel.enter(pendingFile, selection);
		}
		pendingFile = null;

		refreshList();
	}

	public void openRoot(int id) {
		File path = null;

		if (id == R.id.fbrowse_open_internal_memory) {
			path = FileBrowserDefaults.getInternalMemory();
		} else

		if (id == R.id.fbrowse_open_sdcard) {
			// With no known storage roots the sdcard entry falls back to internal memory;
			// otherwise it takes the first root in the set's iteration order. Unknown ids throw
			// with the id as the message.
			if (storageRoots == null) {
				path = FileBrowserDefaults.getInternalMemory();
			} else {
				path = new File(storageRoots.iterator().next());
			}
		} else
			throw new RuntimeException(Integer.toString(id));

		fileModel.setRoot(path);
		refreshList();
	}

	public void savePath() {
		preferences.setLastPath(currentPath);
	}

	@Override
	public void onTaskFinished(BackgroundTask task) {
		// ListView changes must happen on the UI thread, so the redraw is posted there.
		views.activity.runOnUi(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.length;
	}

	@Override
	public Object getItem(int pos) {
		// A position past the end returns null, which onItemSelected ignores.
		if (files.length <= pos)
			return null;

		return files[pos];
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		File file = (File) getItem(position);
		View v = super.buildItemView(position, view, parent, file.isDirectory(), file);
		ItemViewHolder ivh = (ItemViewHolder) v.getTag();
		ivh.nameView.setText(file.getName());
		ivh.nameView.setTextSize(preferences.getNameTextSize());
		fileHelper.bind(file);
		String size = fileHelper.getSize();

		int utilsW;
		if (layoutMode == 1) {
			ivh.dateLayout.setVisibility(View.GONE);

			if (size == null)
				utilsW = settings.metrics.getSubmenuWidth();
			else
				utilsW = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			ivh.dateLayout.setVisibility(View.VISIBLE);
			ivh.timeView.setText(fileHelper.getTime());
			ivh.timeView.setTextSize(preferences.getInfoTextSize());
			ivh.timeView.setTag(position);
			ivh.dateView.setText(fileHelper.getDate());
			ivh.dateView.setTextSize(preferences.getInfoTextSize());
			utilsW = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		if (size == null)
			ivh.sizeView.setVisibility(View.GONE);
		else {
			ivh.sizeView.setVisibility(View.VISIBLE);
			ivh.sizeView.setText(size);
			ivh.sizeView.setTag(position);
			ivh.sizeView.setTextSize(preferences.getInfoTextSize());
			ivh.sizeView.setClickable(layoutMode == 1);
		}

		ivh.submenuLayout.getLayoutParams().width = utilsW;
		ivh.submenuLayout.setTag(position);

		int iconRes = fileHelper.getIconRes();
		// With thumbnails on, an icon of 0 shows the helper's bitmap and -1 is shown as the image
		// type icon. The image type icon also starts a thumbnail load that reports to
		// onTaskFinished.
		if (preferences.showThumbnails()) {
			if (iconRes == 0)
				ivh.typeIcon.setImageBitmap(fileHelper.getThumbnail());
			else {
				if (iconRes == -1)
					iconRes = R.drawable.fbrowse_type_image;
				else if (iconRes == R.drawable.fbrowse_type_image)
					fileHelper.loadThumbnail(this);

				ivh.typeIcon.setImageResource(iconRes);
			}
		} else
			ivh.typeIcon.setImageResource(iconRes);
		return v;
	}

	@Override
	public String[] getSelectedPaths() {
		// In files-only mode the selection is replaced by the current directory when it is tagged.
		if (isOnlyFilesMode()) {
			items.clear();
			if (isTagged()) {
				items.add(fileModel.getCurrentDir());
			}
		}

		int size = items.size();
		String[] result = new String[size];
		for (int i = 0; i < size; i++) {
			File file = (File) items.get(i);
			Uri uri = Uri.fromFile(file);
			String path = uri.toString();
			result[i] = path;
		}
		return result;
	}

	@Override
	public Object getCurrentItem() {
		return fileModel.getCurrentDir();
	}

	@Override
	public boolean goUp() {
		// At the root nothing changes and false goes back to the caller.
		if (fileModel.isRoot()) {
			return false;
		}

		fileModel.goUp();
		refreshList();
		return true;
	}

	@Override
	public void release() {
		SharedState.backgroundService.post(new HaltBackgroundTask());
		fileHelper.setActive(false);
	}

	@Override
	public void refresh() {
		refreshList();
	}

	@Override
	public void selectPosition(int mode) {
		// 1 tags every file, other modes untag them
		for (File file : files) {
			if (file.isFile()) {
				int idx = items.indexOf(file);
				if (mode == 1) {
					if (idx == -1) {
						items.add(file);
						selectedCount++;
					}
				} else if (idx != -1) {
					items.remove(idx);
					selectedCount--;
				}
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public void attach() {
		super.attach();

		// Storage roots come from preferences or, when none are stored, from the detected storage
		// paths; a stored granted path turns further checks off.
		if (BrowserConfig.checkStorageAccess) {
			storageRoots = preferences.getStorageRoots();
			accessDenied = preferences.getGrantedPath() != null;

			if (storageRoots == null) {
				storageRoots = new ExternalStoragePaths().getStoragePaths();
			}
		} else {
			accessDenied = true;
		}

		// The list loads only when no grant was requested, and the model starts either way.
		if (checkAccess(null)) {
			refreshList();
		}

		fileModel.start();
		views.setActionsEnabled(true);
	}

	@Override
	protected void onItemSelected(Object item) {
		File file = (File) item;
		if (file == null)
			return;

		// Files open without a check; only entering a folder may need a storage grant first.
		if (file.isFile()) {
			openFile(file);
			return;
		}

		if (!checkAccess(file))
			return;

		int selection = views.listView.getFirstVisiblePosition();
		fileModel.enter(file, selection);
		refreshList();
	}

}
