/*
 * Gathers the JSON field names, API paths and permission scopes used by the OneDrive helpers. DATA
 * names the array that OneDriveDirHelper lists, and HOME_FOLDER is the root id that dir uses when
 * no folder is given.
 */
package com.jalnetor.clouds.onedrive.config;

import cloud.CloudConstants;

import com.jalnetor.commons.utils.AppUtils;

import java.util.List;

public interface OneDriveConstants extends CloudConstants {
	// JSON.
	static final String CODE = "code";
	static final String MESSAGE = "message";
	static final String ERROR = "error";
	static final String DATA = "data";
	static final String CREATED_TIME = "created_time";
	static final String UPDATED_TIME = "updated_time";
	static final String PARENT_ID = "parent_id";
	// folder.
	static final String FOLDER = "folder";
	// type.
	static final String TYPE = "type";
	static final String ALBUM = "album";
	// from.
	static final String FROM = "from";
	// permissions.
	static final String PERMISSIONS = "permissions";
	// user info.
	static final String DESCRIPTION = "description";
	static final String FIRST_NAME = "first_name";
	static final String LAST_NAME = "last_name";
	static final String GENDER = "gender";
	static final String LOCATION = "location";
	static final String LOCALE = "locale";
	static final String LINK = "link";
	// email hashes.
	static final String EMAIL_HASHES = "email_hashes";
	static final String USER_ID = "user_id";
	// OneDrive.
	static final String HOME_FOLDER = "me/skydrive";
	static final String IS_FRIEND = "is_friend";
	static final String IS_FAVORITE = "is_favorite";
	static final String IS_DEFAULT = "is_default";
	static final String SUBSCRIPTION_LOCATION = "subscription_location";
	static final String SOURCE = "source";
	/**
	 * OneDriveLoginer passes these scopes to its client when it opens the login dialog.
	 */
	static final List<String> SCOPES = AppUtils.listOfArray(new String[] { "wl.offline_access", "wl.skydrive",
			"wl.skydrive_update" });
	static final String notebook = "notebook";
}
