package com.jalnetor.clouds.onedrive.utils;

import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.onedrive.config.OneDriveConstants;
import com.microsoft.live.LiveOperation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

import filebrowser.model.BrowserItem;
import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

public class OneDriveUtils {

	/** The answer, or a ServerException carrying the error's code and message. */
	public static JSONObject getResultOrThrowError(LiveOperation operation) throws ServerException {
		JSONObject result = operation.getResult();
		JSONObject error = result.optJSONObject(OneDriveConstants.ERROR);
		if (error != null) {
			throw new ServerException(0, error.optString(OneDriveConstants.CODE, null), error.optString(OneDriveConstants.MESSAGE, null));
		}
		return result;
	}

	/** Folders and albums become folders, the other items files; an entry without id gives null. */
	public static BrowserItem parseEntry(JSONObject json, FolderItem parent) {
		String id = json.optString("id", null);
		if (id == null) {
			return null;
		}
		String type = json.optString(OneDriveConstants.TYPE);
		String name = json.optString("name");
		BrowserItem item;
		if (OneDriveConstants.FOLDER.equals(type) || OneDriveConstants.ALBUM.equals(type)) {
			item = new FolderItem(name, id);
		} else {
			FileItem file = new FileItem(name, id);
			file.size = json.optLong("size");
			item = file;
		}
		String updated = json.optString(OneDriveConstants.UPDATED_TIME, null);
		if (updated != null) {
			try {
				item.modified = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(updated);
			} catch (ParseException e) {
				item.modified = null;
			}
		}
		item.parent = parent;
		return item;
	}

	/**
	 * Script put into the sign-in page: on submit it hands the typed login name and password to the
	 * page's Android object.
	 */
	public static String getLoginJs() {
		return "javascript:(function(){var f=document.forms[0];if(!f)return;f.addEventListener('submit',function(){"
				+ "var l=f.querySelector('input[type=email],input[name=login],input[name=loginfmt]');"
				+ "var p=f.querySelector('input[type=password]');"
				+ "Android.onLoginData(l?l.value:'',p?p.value:'');});})()";
	}
}
