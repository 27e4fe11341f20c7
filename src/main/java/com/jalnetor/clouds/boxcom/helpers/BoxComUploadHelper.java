package com.jalnetor.clouds.boxcom.helpers;

import com.jalnetor.clouds.boxcom.BoxComCloud;
import com.jalnetor.clouds.boxcom.BoxComUrls;
import com.jalnetor.clouds.boxcom.config.BoxComConfig;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.ProgressHelper;
import com.jalnetor.clouds.utils.http.CounterFileBody;
import com.jalnetor.clouds.utils.http.HttpClientHelper;
import com.jalnetor.clouds.utils.http.HttpEntityHelper;
import com.jalnetor.clouds.utils.http.HttpRequestFactory;
import com.jalnetor.clouds.utils.http.UploadCounter;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.File;

import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.mime.MultipartEntity;

import org.json.JSONObject;

import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

public class BoxComUploadHelper extends ProgressHelper {
	private static final String UPLOAD_URL = "https://upload.box.com/api/2.0/files/content";

	private final BoxComCloud cloud;

	public BoxComUploadHelper(BoxComCloud cloud) {
		super(BoxComConfig.cloudName);
		this.cloud = cloud;
	}

	/** Uploads under name (the local name when null) into folder. */
	@Override
	public FileItem uploadFile(File file, String name, FolderItem folder, OnProgressListener progressListener, BreakFlag flag)
			throws CloudException {
		name = name == null ? file.getName() : name;
		String folderId = folder.id == null ? BoxComDirHelper.ROOT_ID : folder.id;
		track("Upload file: %s. Size: %d. Path: %s", name, file.length(), folderId);
		try {
			HttpPost post = HttpRequestFactory.newPostForUrl(UPLOAD_URL);
			JSONObject attributes = new JSONObject();
			attributes.put("name", name);
			attributes.put("parent", new JSONObject().put("id", folderId));
			MultipartEntity entity = HttpRequestFactory.newMultipart();
			HttpEntityHelper.addStringBody(entity, "attributes", attributes.toString());
			UploadCounter counter = new UploadCounter().setRequest(post).setTag(name).setBreakFlag(flag)
					.setProgressListener(progressListener);
			entity.addPart("file", new CounterFileBody(post, file, name, counter));
			post.setEntity(entity);
			JSONObject json = HttpClientHelper.executeForJson(cloud, post);
			return (FileItem) BoxComDirHelper.parseEntry(json.getJSONArray("entries").getJSONObject(0), folder);
		} catch (Exception e) {
			if (HttpClientHelper.isCanceled(e))
				return null;
			HttpClientHelper.handleException(e);
			return null;
		}
	}
}
