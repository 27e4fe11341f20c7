package com.jalnetor.clouds.gdrive;

import android.app.Activity;

import app.auth.callbacks.AccountLoginListener;
import cloud.valvolor.GDriveSettings;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.AbstractBasicHelper;
import com.jalnetor.clouds.helpers.AbstractDirHelper;
import com.jalnetor.clouds.helpers.CloudHelper;
import com.jalnetor.clouds.helpers.CloudOperation;
import com.jalnetor.clouds.helpers.HelperFactory;
import com.jalnetor.clouds.helpers.IoDelCreateHelper;
import com.jalnetor.clouds.helpers.ProgressHelper;
import com.jalnetor.clouds.login.AbstractLoginDialog;
import com.jalnetor.clouds.login.AbstractLoginFlow;
import com.jalnetor.clouds.utils.http.CounterFileBody;
import com.jalnetor.clouds.utils.http.HttpClientHelper;
import com.jalnetor.clouds.utils.http.HttpEntityHelper;
import com.jalnetor.clouds.utils.http.HttpRequestFactory;
import com.jalnetor.clouds.utils.http.RelatedMultipartEntity;
import com.jalnetor.clouds.utils.http.UploadCounter;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.StringEntity;
import my.apache.http.entity.mime.content.StringBody;

import org.json.JSONArray;
import org.json.JSONObject;

import filebrowser.model.BrowserItem;
import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

/**
 * The Google Drive operations. Items are addressed by id; the root folder's id is "root".
 */
public class GDriveHelpers implements HelperFactory {
	private static final String ROOT_ID = "root";
	private static final String FIELDS = "id,name,mimeType,size,modifiedTime";

	private final GDriveCloud cloud;

	public GDriveHelpers(GDriveCloud cloud) {
		this.cloud = cloud;
	}

	@Override
	public CloudHelper createHelper(CloudOperation operation) {
		if (operation == CloudOperation.DIR)
			return new Dir();
		if (operation == CloudOperation.DOWNLOAD)
			return new Download();
		if (operation == CloudOperation.IODELCREATE)
			return new IoDelCreate();
		if (operation == CloudOperation.UPLOAD)
			return new Upload();
		if (operation == CloudOperation.LOGIN)
			return new Login();
		throw new RuntimeException(operation.toString());
	}

	private static String idOf(FolderItem folder) {
		return folder == null || folder.id == null ? ROOT_ID : folder.id;
	}

	static BrowserItem parseEntry(JSONObject json, FolderItem parent) throws Exception {
		BrowserItem item;
		if (GDriveCloud.FOLDER_TYPE.equals(json.optString("mimeType"))) {
			item = new FolderItem(json.getString("name"), json.getString("id"));
		} else {
			FileItem file = new FileItem(json.getString("name"), json.getString("id"));
			file.size = json.optLong("size");
			file.mimeType = json.optString("mimeType", null);
			item = file;
		}
		String modified = json.optString("modifiedTime", null);
		if (modified != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			item.modified = format.parse(modified);
		}
		item.parent = parent;
		return item;
	}

	private class Dir extends AbstractDirHelper {
		Dir() {
			super(GDriveSettings.cloudName);
		}

		@Override
		public FolderItem dir(FolderItem folder) throws CloudException {
			if (folder == null)
				folder = new FolderItem("", ROOT_ID);
			track("Get content folder: %s", folder);
			try {
				String q = URLEncoder.encode("'" + idOf(folder) + "' in parents and trashed = false", "UTF-8");
				List<BrowserItem> children = new ArrayList<BrowserItem>();
				String pageToken = null;
				do {
					String url = GDriveCloud.API_URL + "?pageSize=1000&fields=nextPageToken,files(" + FIELDS + ")&q=" + q
							+ (pageToken == null ? "" : "&pageToken=" + URLEncoder.encode(pageToken, "UTF-8"));
					JSONObject json = HttpClientHelper.executeForJson(cloud, HttpRequestFactory.newGetForUrl(url));
					JSONArray files = json.getJSONArray("files");
					for (int i = 0; i < files.length(); i++) {
						children.add(parseEntry(files.getJSONObject(i), folder));
					}
					pageToken = json.optString("nextPageToken", null);
				} while (pageToken != null);
				folder.children = children;
			} catch (Exception e) {
				HttpClientHelper.handleException(e);
			}
			return folder;
		}
	}

	private class Download extends AbstractBasicHelper {
		Download() {
			super(GDriveSettings.cloudName);
		}

		@Override
		public InputStream getFile(FileItem file) throws CloudException {
			track("Get filestream: %s", file);
			try {
				String url = GDriveCloud.API_URL + "/" + file.id + "?alt=media";
				return HttpClientHelper.execute(cloud, HttpRequestFactory.newGetForUrl(url)).getEntity().getContent();
			} catch (Exception e) {
				HttpClientHelper.handleException(e);
				return null;
			}
		}
	}

	private class Upload extends ProgressHelper {
		Upload() {
			super(GDriveSettings.cloudName);
		}

		/** Sends the file's name and folder with its content, as one related multipart. */
		@Override
		public FileItem uploadFile(File file, String name, FolderItem folder, OnProgressListener progressListener, BreakFlag flag)
				throws CloudException {
			name = name == null ? file.getName() : name;
			track("Upload file: %s. Size: %d. Path: %s", name, file.length(), folder);
			try {
				HttpPost post = HttpRequestFactory.newPostForUrl(GDriveCloud.UPLOAD_URL + "?uploadType=multipart&fields=" + FIELDS);
				JSONObject metadata = new JSONObject();
				metadata.put("name", name);
				metadata.put("parents", new JSONArray().put(idOf(folder)));
				RelatedMultipartEntity entity = new RelatedMultipartEntity();
				entity.addPart("metadata", new StringBody(metadata.toString(), "application/json", Charset.forName("UTF-8")));
				UploadCounter counter = new UploadCounter().setRequest(post).setTag(name).setBreakFlag(flag)
						.setProgressListener(progressListener);
				entity.addPart("file", new CounterFileBody(post, file, name, counter));
				post.setEntity(entity);
				return (FileItem) parseEntry(HttpClientHelper.executeForJson(cloud, post), folder);
			} catch (Exception e) {
				if (HttpClientHelper.isCanceled(e))
					return null;
				HttpClientHelper.handleException(e);
				return null;
			}
		}
	}

	private class IoDelCreate extends IoDelCreateHelper {
		IoDelCreate() {
			super(GDriveSettings.cloudName);
		}

		@Override
		protected AbstractDirHelper getDirHelper() {
			return new Dir();
		}

		@Override
		public FolderItem createFolder(FolderItem parent, String name) throws CloudException {
			track("Create folder: %s. Parent: %s", name, parent);
			try {
				JSONObject request = new JSONObject();
				request.put("name", name);
				request.put("mimeType", GDriveCloud.FOLDER_TYPE);
				request.put("parents", new JSONArray().put(idOf(parent)));
				HttpPost post = HttpRequestFactory.newPostForUrl(GDriveCloud.API_URL + "?fields=" + FIELDS);
				post.setHeader("Content-Type", "application/json");
				post.setEntity(new StringEntity(request.toString(), "UTF-8"));
				return (FolderItem) parseEntry(HttpClientHelper.executeForJson(cloud, post), parent);
			} catch (Exception e) {
				HttpClientHelper.handleException(e);
				return null;
			}
		}

		private void delete(BrowserItem item) throws CloudException {
			try {
				HttpEntityHelper.readString(HttpClientHelper.execute(cloud,
						HttpRequestFactory.newDeleteForUrl(GDriveCloud.API_URL + "/" + item.id)));
			} catch (Exception e) {
				HttpClientHelper.handleException(e);
			}
		}

		@Override
		public void deleteFile(FileItem file) throws CloudException {
			track("Delete file: %s", file);
			delete(file);
		}

		@Override
		public void deleteFolder(FolderItem folder) throws CloudException {
			track("Delete folder: %s", folder);
			delete(folder);
		}
	}

	private static class Login extends AbstractLoginFlow {
		Login() {
			super(GDriveSettings.cloudName);
		}

		@Override
		protected AbstractLoginDialog createLoginDialog(Activity activity, AccountLoginListener callback) {
			return new GDriveOAuthLogin(activity, callback);
		}
	}
}
