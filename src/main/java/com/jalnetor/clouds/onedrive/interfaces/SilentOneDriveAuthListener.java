/*
 * Still logs sign-in errors through the base class, but drops the toast.
 */
package com.jalnetor.clouds.onedrive.interfaces;

import com.microsoft.live.LiveAuthException;

public class SilentOneDriveAuthListener extends BaseOneDriveAuthListener {

	@Override
	protected void onAuthErrorInternal(LiveAuthException exception) {
	}
}
