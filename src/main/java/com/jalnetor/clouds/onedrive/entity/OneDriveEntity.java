package com.jalnetor.clouds.onedrive.entity;

import com.jalnetor.clouds.onedrive.OneDriveCloudStorage;
import com.microsoft.live.LiveConnectClient;

/** The OneDrive cloud as its helpers see it: a REST client with the signed-in account's token. */
public class OneDriveEntity {
	private final OneDriveCloudStorage storage;

	public OneDriveEntity(OneDriveCloudStorage storage) {
		this.storage = storage;
	}

	public LiveConnectClient getConClient() {
		return new LiveConnectClient(storage.getAccount().token);
	}
}
