package com.jalnetor.clouds.onedrive.entity;

import cloud.CloudAccount;

import java.util.Set;

/** A OneDrive account: its token and the cookies of its web sign-in. */
public class OneDriveCloudAccount extends CloudAccount {
	public Set<String> cookies;

	public OneDriveCloudAccount(String username, String password) {
		super(username, password);
	}
}
