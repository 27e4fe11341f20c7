package com.jalnetor.clouds.boxcom.helpers;

import com.jalnetor.clouds.boxcom.BoxComCloud;
import com.jalnetor.clouds.boxcom.BoxComUrls;
import com.jalnetor.clouds.boxcom.config.BoxComConfig;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.AbstractBasicHelper;
import com.jalnetor.clouds.utils.http.HttpClientHelper;
import com.jalnetor.clouds.utils.http.HttpRequestFactory;

import java.io.InputStream;

import filebrowser.model.FileItem;

public class BoxComDownloadHelper extends AbstractBasicHelper {
	private final BoxComCloud cloud;

	public BoxComDownloadHelper(BoxComCloud cloud) {
		super(BoxComConfig.cloudName);
		this.cloud = cloud;
	}

	@Override
	public InputStream getFile(FileItem file) throws CloudException {
		track("Get filestream: %s", file);
		try {
			String url = BoxComUrls.API_BASE_URL + "files/" + file.id + "/content";
			return HttpClientHelper.execute(cloud, HttpRequestFactory.newGetForUrl(url)).getEntity().getContent();
		} catch (Exception e) {
			HttpClientHelper.handleException(e);
			return null;
		}
	}
}
