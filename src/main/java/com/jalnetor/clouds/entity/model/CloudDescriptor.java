package com.jalnetor.clouds.entity.model;

import android.graphics.drawable.Drawable;

import app.cloud.CloudType;
import com.jalnetor.clouds.BaseCloud;
import com.jalnetor.commons.utils.AppUtils;

/**
 * One entry of the browser's source menu: its id, shown name and icon, and the cloud class that
 * serves it (none for the local and external storage entries).
 */
public class CloudDescriptor {
	public final int cloudId;
	public String cloudName;
	protected int iconRes;
	private final Class<? extends BaseCloud> cloudClass;

	public CloudDescriptor(int cloudId, Class<? extends BaseCloud> cloudClass) {
		this.cloudId = cloudId;
		this.cloudClass = cloudClass;
		if (cloudId >= 0 && cloudId < CloudType.names.length) {
			cloudName = CloudType.names[cloudId];
		}
	}

	public Class<? extends BaseCloud> getCloudClass() {
		return cloudClass;
	}

	public BaseCloud getCloudInstance() {
		try {
			return cloudClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Drawable getIcon() {
		if (iconRes == 0) {
			return null;
		}
		return AppUtils.getContext().getResources().getDrawable(iconRes);
	}
}
