/*
 * Turns the Live SDK sign-in callbacks into a template. The final callbacks log each outcome
 * through Track under the "OneDrive" tag, then pass control to protected hooks that subclasses
 * override. By default the success hook does nothing and the error hook shows the exception
 * message in a short toast.
 */
package com.jalnetor.clouds.onedrive.interfaces;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ToastUtils;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

public class BaseOneDriveAuthListener implements LiveAuthListener {

	/**
	 * Final, so each completion is logged before any subclass code runs.
	 */
	@Override
	public final void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
		Track.me("OneDrive", "onAuthComplete. LiveStatus: %s. Session: %s. UserState: %s", status, session, userState);
		onAuthCompleteInternal(status, session, userState);
	}

	protected void onAuthCompleteInternal(LiveStatus status, LiveConnectSession session, Object userState) {
	}

	@Override
	public final void onAuthError(LiveAuthException exception, Object userState) {
		Track.me("OneDrive", "onAuthError: %s. UserState: %s", exception, userState);
		onAuthErrorInternal(exception);
	}

	protected void onAuthErrorInternal(LiveAuthException exception) {
		ToastUtils.showShort(exception.getMessage());
	}
}
