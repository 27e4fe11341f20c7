/*
 * Browses a remote cloud's folder tree in a ListView by loading folders in the background and
 * showing their children as rows. An account comes first: attach or loadAccount takes the first
 * stored account, or starts a login whose outcome reaches accountCallback, which saves the account
 * and refreshes the folder. Each folder load runs as a FolderLoadTask that reports back to
 * onResult, which keeps the first parentless folder as root and prepares its children through the
 * entity model. showFolder sets currentFolder, which getCount, getItem, getView and the selection
 * methods all read. attach creates the entity model, so it has to run before logout or any load
 * result.
 */
package com.jalnetor.filebrowser.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.BaseCloud;
import com.jalnetor.clouds.entity.model.CloudDescriptor;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.clouds.CloudUtils;
import com.jalnetor.filebrowser.commons.DateFormatter;
import com.jalnetor.filebrowser.entity.model.CloudEntityModel;
import com.jalnetor.filebrowser.preference.BrowserPreference;
import com.jalnetor.filebrowser.tasks.CloudDownloadTask;
import com.jalnetor.filebrowser.tasks.FolderLoadTask;
import com.jalnetor.filebrowser.utils.FileNameUtils;
import com.jalnetor.filebrowser.utils.ResourceUtils;
import com.elmelia.oauth.OAuthFacadeRegistry;
import accounts.CloudAccount;
import app.callbacks2.ResultCallback;
import cloudresults.ErrorResult;
import cloudresults.FolderResult;
import filebrowser.model.BrowserItem;
import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;
import callbacks.ErrorHandler;
import filebrowser.view.ItemViewHolder;
import app.result.TaskResult;

import java.util.Collections;
import java.util.List;

public class CloudListAdapter extends AbstractFileBrowserAdapter implements ResultCallback {
	private final BaseCloud cloud;
	private FolderItem rootFolder;
	private CloudEntityModel entityModel;

	/**
	 * Null until a folder is shown: getCount then returns 0, refresh does nothing, and
	 * refreshFolder passes null on to a load.
	 */
	private FolderItem currentFolder = null;

	public CloudListAdapter(MyActivity activity, ListView listView, CloudDescriptor descriptor) {
		super(activity, listView, descriptor);
		// cloudDescriptor is the field the superclass sets from the descriptor argument.
		cloud = cloudDescriptor.getCloudInstance();
	}

	public BaseCloud getCloud() {
		return cloud;
	}

	private static void startOAuth(MyActivity activity, BaseCloud cloud, ErrorHandler rp) {
		Bundle bundle = new Bundle();
		bundle.putInt("OAuthProviderId", 6);
		OAuthFacadeRegistry.getFacade(1).startAuthorization(activity, bundle, 1);
	}

	public FolderItem getRootFolder() {
		return rootFolder;
	}

	public boolean hasAccount() {
		return cloud.getAccount() != null;
	}

	public void loadAccount() {
		// The old account is dropped first, so hasAccount stays false until a stored account is
		// set or a login succeeds.
		cloud.setAccount(null);

		List<CloudAccount> accounts = cloud.getPreference().readAccounts();
		if (accounts.isEmpty()) {
			// Cloud id 2 goes through startOAuth, and every other cloud through CloudUtils.login,
			// which is handed accountCallback.
			if (getCloudId() == 2) {
				startOAuth(views.activity, cloud, accountCallback);
			} else {
				CloudUtils.login(cloudDescriptor.cloudName, views.activity, cloud, accountCallback);
			}
		} else {
			// Only the first stored account is used; any others are ignored.
			CloudAccount account = accounts.get(0);
			cloud.setAccount(account);
			refreshFolder(currentFolder);
			views.setActionsEnabled(true);
		}

	}

	public void logout() {
		cloud.logout();
		// The header shows the root state with no name and zero folders and files.
		updateCounters(true, null, 0, 0);

		currentFolder = null;
		views.setActionsEnabled(false);

		entityModel.clear();
		// A fresh empty list replaces the selection, so items tagged under the old account do not
		// carry over.
		items = AppUtils.newArrayList();
	}

	/**
	 * Receives login outcomes. An error disables actions and shows the message. A success must be
	 * a CloudAccount, which is saved before the folder is refreshed. Any other result, including
	 * null, throws a RuntimeException carrying the result's text.
	 */
	private ErrorHandler accountCallback = new ErrorHandler() {
		@Override
		public void onError(Exception e, Context context) {
			views.setActionsEnabled(false);
			CloudUtils.showError(e, context);
		}

		@Override
		public void onSuccess(Object result) {
			if (result instanceof CloudAccount) {
				CloudAccount account = (CloudAccount) result;
				cloud.getPreference().writeAccount(account);
				views.setActionsEnabled(true);
				refreshFolder(currentFolder);
			} else
				throw new RuntimeException(result == null ? null : result.toString());
		}
	};

	/**
	 * handleError and handleResult send outside login outcomes down the same path as
	 * accountCallback.
	 */
	public void handleError(Exception e, Context context) {
		accountCallback.onError(e, context);
	}

	public void handleResult(Object result) {
		accountCallback.onSuccess(result);
	}

	public void refreshFolder(FolderItem folder) {
		// A null folder, or one that reports no children, is fetched from the cloud; a folder
		// whose children are already there is shown without a fetch.
		if ((folder == null) || (!folder.hasChildren())) {
			loadFolder(folder);
		} else {
			showFolder(folder);
		}
	}

	private AsyncTask<Void, Integer, TaskResult> loadFolder(FolderItem folder) {
		return new FolderLoadTask(cloud, folder, views.activity, this).execute();
	}

	@Override
	public void onResult(TaskResult result) {
		CloudException error = result.error;
		// On any error nothing is shown, and an authorization failure also logs out, clearing the
		// account, the model and the selection.
		if (error != null) {
			CloudUtils.showError(error, views.activity);
			if (error instanceof AuthorizationFailedException) {
				logout();
			}
			return;
		}

		if (result instanceof FolderResult) {
			FolderItem folder = (FolderItem) ((FolderResult) result).data;
			// Only the first parentless folder becomes root; once rootFolder is set, later loads
			// of that folder go through showFolder like any other.
			boolean isRoot = (rootFolder == null) && (folder.parent == null);
			if (isRoot) {
				rootFolder = folder;
			}

			folder.children = entityModel.prepareChildren(folder);

			if (isRoot) {
				// The root is opened through the entity model at scroll position 0 rather than
				// shown directly.
				entityModel.openFolder(folder, 0);
			} else {
				showFolder(folder);
			}
		} else

		if (result instanceof ErrorResult) {
			// An ErrorResult's data goes to openFile; any other result type throws.
			openFile(((ErrorResult) result).data);
		} else
			throw new RuntimeException(result.toString());

	}

	/**
	 * Sorting works in place on the folder's own children list, so the cached order changes too.
	 * For example, 3 subfolders and 5 files give updateCounters(isRoot, name, 3, 5).
	 */
	private void showFolder(FolderItem folder) {
		currentFolder = folder;

		if (BrowserPreference.getInstance().isSortEnabled()) {
			Collections.sort(currentFolder.children, CloudUtils.getSortComparator());
		}

		int folders = 0;
		int files = 0;
		for (BrowserItem fi : currentFolder.children) {
			boolean isFolder = fi instanceof FolderItem;
			if (isFolder)
				folders++;
			else
				files++;
		}

		boolean isRoot = currentFolder.parent == null;
		updateCounters(isRoot, currentFolder.getName(), folders, files);
		entityModel.onFolderShown(folder);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return currentFolder == null ? 0 : currentFolder.children.size();
	}

	@Override
	public Object getItem(int pos) {
		return currentFolder.children.get(pos);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		BrowserItem file = (BrowserItem) getItem(position);
		// Exactly one of fi and fo is non-null; a folder has no size, so its size view is hidden.
		FileItem fi = file instanceof FolderItem ? null : (FileItem) file;
		FolderItem fo = file instanceof FolderItem ? (FolderItem) file : null;
		boolean isFolder = fo != null;

		View v = super.buildItemView(position, view, parent, isFolder, fi);
		ItemViewHolder ivh = (ItemViewHolder) v.getTag();

		String name = file.getName();
		ivh.nameView.setText(name);
		ivh.nameView.setTextSize(BrowserPreference.getInstance().getNameTextSize());

		String size = fi == null ? null : FileNameUtils.formatSize(fi.size);

		int utilsW;
		// Layout mode 1 hides the date. A row without a size then gives the submenu the fixed
		// width from metrics, and every other case wraps its content.
		if (layoutMode == 1) {
			ivh.dateLayout.setVisibility(View.GONE);

			if (size == null)
				utilsW = settings.metrics.getSubmenuWidth();
			else
				utilsW = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			ivh.dateLayout.setVisibility(View.VISIBLE);
			ivh.timeView.setText(DateFormatter.formatTime(file.modified));
			ivh.timeView.setTextSize(BrowserPreference.getInstance().getInfoTextSize());
			ivh.timeView.setTag(position);
			ivh.dateView.setText(DateFormatter.formatDate(file.modified));
			ivh.dateView.setTextSize(BrowserPreference.getInstance().getInfoTextSize());
			utilsW = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		if (size == null)
			ivh.sizeView.setVisibility(View.GONE);
		else {
			ivh.sizeView.setVisibility(View.VISIBLE);
			ivh.sizeView.setText(size);
			ivh.sizeView.setTag(position);
			ivh.sizeView.setTextSize(BrowserPreference.getInstance().getInfoTextSize());
			// The size view is clickable only in layout mode 1.
			ivh.sizeView.setClickable(layoutMode == 1);
		}

		ivh.submenuLayout.getLayoutParams().width = utilsW;
		ivh.submenuLayout.setTag(position);

		int icon = CloudUtils.getIconRes(isFolder, name);

		ivh.typeIcon.setImageResource(icon);
		return v;
	}

	@Override
	public String[] getSelectedPaths() {
		// the selection is replaced by the current folder when it is tagged
		if (isOnlyFilesMode()) {
			items.clear();
			if (isTagged()) {
				items.add(currentFolder);
			}
		}

		// Without an account this returns null rather than an empty array.
		CloudAccount account = cloud.getAccount();
		if (account == null)
			return null;
		return CloudUtils.buildFileUrls(items, account, cloudDescriptor.cloudId);
	}

	@Override
	public Object getCurrentItem() {
		return currentFolder;
	}

	@Override
	public boolean goUp() {
		return entityModel.goUp(currentFolder);
	}

	@Override
	public void release() {
		// Only the cloud's in-memory account is cleared; stored accounts remain, so the next
		// attach picks the first one up again.
		cloud.setAccount(null);
	}

	@Override
	public void refresh() {
		if (currentFolder != null) {
			loadFolder(currentFolder);
		}
	}

	@Override
	public void attach() {
		super.attach();

		entityModel = new CloudEntityModel(settings, this, views.listView);

		// An account that is already set is reused. Otherwise the first stored account is
		// restored. With none stored, it logs out and leaves actions disabled without starting a
		// login; loadAccount is what prompts for one.
		if (cloud.getAccount() == null) {
			List<CloudAccount> accounts = cloud.getPreference().readAccounts();
			if (accounts.isEmpty()) {
				logout();
				return;
			} else {
				CloudAccount account = accounts.get(0);
				cloud.setAccount(account);
			}
		}
		views.setActionsEnabled(true);
		refreshFolder(currentFolder);
	}

	@Override
	public void selectPosition(int mode) {
		// 3 clears the selection, 1 tags every file, other modes untag them
		if (mode == 3) {
			// Mode 3 subtracts the whole selection size from selectedCount, including items tagged
			// in other folders.
			selectedCount -= items.size();
			items.clear();
		} else {
			if (currentFolder != null)
				if (!currentFolder.children.isEmpty())
					for (BrowserItem fi : currentFolder.children) {
						if (fi instanceof FileItem) {
							// Only FileItems are toggled, never folders, and indexOf keeps
							// duplicates out: tagging the same file twice adds it once.
							int idx = items.indexOf(fi);
							if (mode == 1) {
								if (idx == -1) {
									items.add(fi);
									selectedCount++;
								}
							} else if (idx != -1) {
								items.remove(idx);
								selectedCount--;
							}
						}
					}
		}

		notifyDataSetChanged();
	}

	@Override
	protected void onItemSelected(Object item) {
		if (item instanceof FolderItem) {
			FolderItem fo = (FolderItem) item;
			// The first visible row is passed along with the folder so the model can keep the
			// scroll position.
			entityModel.openFolder(fo, views.listView.getFirstVisiblePosition());
		} else
			downloadFile((FileItem) item);
	}

	private void downloadFile(FileItem file) {
		// The download reports back to onResult through this adapter, and files that cannot be
		// downloaded only show a message.
		if (file.canDownload()) {
			new CloudDownloadTask(file, cloud, views.activity, this).execute();
		} else {
			CloudUtils.showMessage(views.activity, ResourceUtils.getString(R.string.not_supported_for_download));
		}
	}

}
