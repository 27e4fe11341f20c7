package com.jalnetor.clouds.boxcom.helpers;

import com.jalnetor.clouds.boxcom.BoxComCloud;
import com.jalnetor.clouds.boxcom.BoxComUrls;
import com.jalnetor.clouds.boxcom.config.BoxComConfig;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.AbstractDirHelper;
import com.jalnetor.clouds.utils.http.HttpClientHelper;
import com.jalnetor.clouds.utils.http.HttpRequestFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import filebrowser.model.BrowserItem;
import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

public class BoxComDirHelper extends AbstractDirHelper {
	/** Box's root folder. */
	public static final String ROOT_ID = "0";

	private final BoxComCloud cloud;

	public BoxComDirHelper(BoxComCloud cloud) {
		super(BoxComConfig.cloudName);
		this.cloud = cloud;
	}

	/** A file or folder of a Box answer; other types (web links) give null. */
	public static BrowserItem parseEntry(JSONObject json, FolderItem parent) throws JSONException {
		String type = json.getString("type");
		BrowserItem item;
		if ("file".equals(type)) {
			FileItem file = new FileItem(json.getString("name"), json.getString("id"));
			file.size = json.optLong("size");
			item = file;
		} else if ("folder".equals(type)) {
			item = new FolderItem(json.getString("name"), json.getString("id"));
		} else {
			return null;
		}
		String modified = json.optString("modified_at", null);
		if (modified != null) {
			try {
				item.modified = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(modified);
			} catch (ParseException e) {
				item.modified = null;
			}
		}
		item.parent = parent;
		return item;
	}

	@Override
	public FolderItem dir(FolderItem folder) throws CloudException {
		if (folder == null)
			folder = new FolderItem("", ROOT_ID);
		track("Get content folder: %s", folder);
		try {
			String url = BoxComUrls.API_BASE_URL + "folders/" + folder.id + "/items?limit=1000&fields=id,type,name,size,modified_at";
			JSONObject json = HttpClientHelper.executeForJson(cloud, HttpRequestFactory.newGetForUrl(url));
			JSONArray entries = json.getJSONArray("entries");
			List<BrowserItem> children = new ArrayList<BrowserItem>();
			for (int i = 0; i < entries.length(); i++) {
				BrowserItem item = parseEntry(entries.getJSONObject(i), folder);
				if (item != null)
					children.add(item);
			}
			folder.children = children;
		} catch (Exception e) {
			HttpClientHelper.handleException(e);
		}
		return folder;
	}
}
