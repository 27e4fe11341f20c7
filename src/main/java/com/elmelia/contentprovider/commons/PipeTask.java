/*
 * Carries one pipe request: the requested uri, the descriptor its writer fills, and a
 * ProgressMonitor exposed as its BreakFlag.
 */
package com.elmelia.contentprovider.commons;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.jalnetor.pub.commons.flags.BreakFlag;

import progress.ProgressMonitor;

public class PipeTask {
	protected ProgressMonitor breakFlag = new ProgressMonitor();
	public Uri uri;
	public ParcelFileDescriptor descriptor;

	public BreakFlag getBreakFlag() {
		return breakFlag;
	}
}
