/*
 * Helpers for cloud Uris and the cloud UI: building Uri strings for browser items, appending a
 * filename, finding clouds in descriptor lists, sorting, choosing icons, starting logins and
 * showing errors. buildFileUrls writes the Uris that CloudFileUris parses later, and toQueryUri
 * makes the query-only Uri used there to read parameters. A web login runs with a random username,
 * while other logins open the login screen with a callback that converts a profile into an
 * account.
 */
package com.jalnetor.filebrowser.clouds;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;

import app.auth.callbacks.AccountStore;
import app.loginui.Profile;
import app.loginui.ViewState;
import callbacks.LoginCall;
import callbacks.ErrorHandler;
import app.auth.callbacks.ErrorListener;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.BaseCloud;
import com.jalnetor.clouds.entity.model.CloudDescriptor;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.ConflictPathNameCloudException;
import com.jalnetor.clouds.exceptions.ConnectionException;
import com.jalnetor.clouds.exceptions.HostException;
import com.jalnetor.clouds.exceptions.IllegalPathNameCloudException;
import com.jalnetor.clouds.exceptions.IllegalTypeException;
import com.jalnetor.clouds.exceptions.PathNotExistsCloudException;
import com.jalnetor.clouds.exceptions.UserNotifyCloudException;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.FileNames;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.filebrowser.commons.FileBrowserUtils;
import com.jalnetor.filebrowser.login.logic.BaseLoginActivity;
import com.jalnetor.filebrowser.utils.FileNameUtils;
import com.jalnetor.filebrowser.utils.FileUtils;
import com.jalnetor.filebrowser.utils.ResourceUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import filebrowser.model.BrowserItem;
import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

import accounts.CloudAccount;
import accounts.Credentials;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class CloudUtils {

	public static class UrlParts {
		public String host;
		public String path;
		public String query;
	}

	public static String[] buildFileUrls(List<Object> ls, CloudAccount account, int cloudId) {
		List<String> urls = AppUtils.newArrayList();

		String cloudUri = CloudFileUris.buildUri(cloudId);
		// This is a raw cast: an element that is not a BrowserItem fails with ClassCastException
		// during iteration.
		for (BrowserItem e : (List<BrowserItem>) (List) ls) {
			if (e == null) {
				continue;
			}

			StringBuilder sb = new StringBuilder(cloudUri);

			// Without an id the path is appended to the Uri, otherwise the id is.
			boolean json = StringUtils.isNullOrEmpty(e.id);

			if (json) {
				sb.append(e.path);
			} else {
				sb.append("/");
				sb.append(e.id);
			}

			sb.append("?");

			sb.append("username=");
			sb.append(FileUtils.urlEncode(account.username));

			sb.append("&password=");
			sb.append(FileUtils.urlEncode(account.password));

			if (e instanceof FileItem) {
				FileItem fi = (FileItem) e;
				String mimeType = fi.mimeType;
				if (StringUtils.isNullOrEmpty(mimeType)) {
					// A missing mime type is guessed from the name and written back into the item,
					// so the caller's item is changed.
					mimeType = FileNameUtils.getMimeType(fi.getName());
				}
				fi.mimeType = mimeType;
				if (!StringUtils.isNullOrEmpty(mimeType)) {
					sb.append("&mimeType=");
					sb.append(FileUtils.urlEncode(mimeType));
				}

				sb.append("&length=");
				sb.append(fi.size);
			}

			// Id items have their id in the Uri path, so the display path travels separately as
			// name, which parseFileEntry reads back as the path.
			if (!json) {
				// Write separately from "id" field.
				sb.append("&name=");
				sb.append(Uri.encode(e.path));
			}

			String str = sb.toString();
			urls.add(str);
		}

		return AppUtils.toTypedArray(urls, String.class);
	}

	/**
	 * Appends the filename with "&", so the Uri is expected to already have a query;
	 * parseFileEntry cuts this marker and everything after it off again.
	 */
	public static Uri appendFilename(Uri uri, String filename) {
		if (uri == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder(uri.toString());
		sb.append("&filename=");
		sb.append(Uri.encode(filename));
		return Uri.parse(sb.toString());
	}

	/**
	 * Returns the list position of the descriptor with this cloud id, or -1 for an empty list or
	 * no match.
	 */
	public static int indexOfCloud(List<CloudDescriptor> ls, int cloudId) {
		if (AppUtils.isEmptyList(ls)) {
			return -1;
		}
		int i = 0;
		for (CloudDescriptor d : ls) {
			if (d.cloudId == cloudId) {
				return i;
			}
			++i;
		}
		return -1;
	}

	static private Comparator<BrowserItem> sortComparator;

	/**
	 * The comparator is built on the first call and reused afterwards.
	 */
	public static Comparator<BrowserItem> getSortComparator() {
		if (sortComparator == null) {
			sortComparator = new Comparator<BrowserItem>() {
				@Override
				public int compare(BrowserItem lhs, BrowserItem rhs) {
					// Folders sort before files, and names are compared ignoring case within each
					// group; a file "a" against a folder "b" gives 1, so the folder goes first.
					boolean rhsIsFolder = rhs instanceof FolderItem;
					boolean lhsIsFolder = lhs instanceof FolderItem;
					// Folders go first.
					if (rhsIsFolder && !lhsIsFolder) {
						return 1;
					}
					if (rhsIsFolder == lhsIsFolder) {
						return FileBrowserUtils.compareNamesIgnoreCase(lhs.getName(), rhs.getName());
					}
					return -1;
				}
			};
		}
		return sortComparator;
	}

	/**
	 * Keeps only the text after the first "?" and puts it on a fixed base Uri, so
	 * getQueryParameter works whatever the path holds; a Uri without "?" is rejected.
	 */
	public static Uri toQueryUri(Uri uri) throws IllegalTypeException {
		String str = uri.toString();
		int n = str.indexOf("?");
		if (n == -1) {
			throw new IllegalTypeException();
		}
		str = str.substring(n + 1);
		// Create local Uri.
		str = "cloud://host/test?" + str;

		return Uri.parse(str);
	}

	/**
	 * A folder always gets the folder icon; any mime type containing "image" gets the image icon,
	 * and when no type is known a short list of image extensions decides instead.
	 */
	public static int getIconRes(boolean directory, String x) {
		if (directory) {
			return R.drawable.fbrowse_type_folder;
		}

		// Determine mime type.
		String m = FileNameUtils.getMimeType(x);

		boolean image;

		if (m == null) {
			// Type is not determined. Fall back to extension to determine
			// icon.
			String ext = FileNames.getExtensionWithoutDot(x);
			image = "bmp".equals(ext)//
					|| "tif".equals(ext) || "tiff".equals(ext)//
					|| "png".equals(ext)//
					|| "jpg".equals(ext) || "jpeg".equals(ext)//
			;
		} else {
			image = m.indexOf("image") != -1;
		}

		if (image) {
			return R.drawable.fbrowse_type_image;
		}

		return R.drawable.fbrowse_type_unknown;
	}

	/**
	 * Web logins run at once with a random username and the placeholder password "hidden", and
	 * both the listener and an immediate CloudException report to the handler. Other clouds open
	 * the login screen, titled with the cloud name and the wait text.
	 */
	public static void login(String cloudName, final MyActivity activity, final BaseCloud cloud, final ErrorHandler handler) {
		if (cloud.isWebLogin()) {
			String username = UUID.randomUUID().toString();

			Credentials credentials = new Credentials(username, "hidden");
			credentials.activity = activity;
			credentials.cloud = cloud;
			credentials.listener = new ErrorListener() {
				@Override
				public void onSuccess(Object arg) {
					handler.onSuccess(arg);
				}

				@Override
				public void onError(Exception e, Context context) {
					handler.onError(e, context);
				}
			};

			try {
				cloud.login(credentials);
			} catch (CloudException e1) {
				handler.onError(e1, activity);
			}
		} else {
			LoginCall loginCall = new LoginCall() {
				@Override
				public Object convert(Profile profile) {
					try {
						Credentials credentials = new Credentials(profile.name, profile.password);
						credentials.activity = activity;

						return cloud.login(credentials);
					} catch (Exception e) {
						// A failed login is returned as the result instead of thrown, so whoever
						// calls convert must check whether it got an Exception.
						return e;
					}
				}
			};

			ViewState viewState = new ViewState();
			viewState.activity = activity;
			viewState.title = cloudName + " " + ResourceUtils.getString(R.string.fbrowse_clouds_login_wait);
			viewState.firstHelper = handler;
			viewState.secondHelper = loginCall;

			BaseLoginActivity.launch(viewState);
		}
	}

	/**
	 * Known cloud exceptions map to fixed messages. An authorization failure shows its own message
	 * when it has one; for any other exception, a UserNotifyCloudException message is shown and
	 * everything else opens the error screen.
	 */
	public static void showError(Exception e, final Context context) {
		int res;
		if (e instanceof HostException) {
			res = R.string.fbrowse_clouds_exc_host;
		} else if (e instanceof ConnectionException) {
			res = R.string.fbrowse_clouds_exc_conn;
		} else if (e instanceof AuthorizationFailedException) {
			String msg = e.getMessage();
			if (!StringUtils.isNullOrEmpty(msg)) {
				showMessage(context, msg);
				return;
			}
			res = R.string.fbrowse_clouds_exc_auth_falied;
		} else if (e instanceof PathNotExistsCloudException) {
			res = R.string.fbrowse_path_not_exists;
		} else if (e instanceof ConflictPathNameCloudException) {
			res = R.string.fbrowse_already_present;
		} else if (e instanceof IllegalPathNameCloudException) {
			res = R.string.characters_are_not_allowed;
		} else {
			String msg = null;
			if (e instanceof UserNotifyCloudException) {
				msg = e.getMessage();
			}

			if (msg == null) {
				ErrorActivity.launch(context, e);
			} else {
				showMessage(context, msg);
			}
			return;
		}

		showMessage(context, ResourceUtils.getString(res));
	}

	/**
	 * Ids 0 to 3 pick the Dropbox, Box, Google Drive and OneDrive account stores, -1 gives null
	 * and any other id throws; the first stored account of that store is returned.
	 */
	public static CloudAccount createPreference(int cloudId) {
		if (cloudId == -1) {
			return null;
		}

		AccountStore base = null;

		if (cloudId == 0) {
			base = new com.jalnetor.clouds.dropbox.DropboxCloudAccounts();
		} else if (cloudId == 1) {
			base = new com.jalnetor.clouds.boxcom.BoxComPrefs();
		} else if (cloudId == 2) {
			base = new com.jalnetor.clouds.gdrive.GDriveCloudType();
		} else if (cloudId == 3) {
			base = new com.jalnetor.clouds.onedrive.OneDriveCloudPreference();
		} else {
			throw new RuntimeException(Integer.toString(cloudId));
		}

		return AppUtils.firstOrNull(base.readAccounts());
	}

	public static void showMessage(Context context, String message) {
		// A null button listener only dismisses the cancelable dialog.
		new AlertDialog.Builder(context).setCancelable(true).setMessage(message).setPositiveButton(android.R.string.ok, null).create().show();
	}

}
