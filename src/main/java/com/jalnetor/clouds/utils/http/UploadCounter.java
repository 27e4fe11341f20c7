/*
 * Shared state for one upload: a tag, the request, and an optional progress listener and break
 * flag, all set through chained setters. The counting streams call isBreakRequested, abort and
 * reportProgress, and the counting entities check isAborted before writing. setRequest must be
 * called before abort or isAborted, since both use the request.
 */
package com.jalnetor.clouds.utils.http;

import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;

import my.apache.http.client.methods.HttpRequestBase;

public class UploadCounter {
	public Object tag;
	private HttpRequestBase request;
	private OnProgressListener progressListener;
	private BreakFlag breakFlag;

	public void abort() {
		HttpRequestFactory.logDebug("Upload aborted: %s", tag);
		request.abort();
	}

	public boolean isBreakRequested() {
		// With no break flag set, a break is never requested.
		return breakFlag != null && breakFlag.fired();
	}

	public boolean isAborted() {
		return request.isAborted();
	}

	public void reportProgress(long aBytesRead, long aTotalLength) {
		HttpRequestFactory.logDebug("Uploaded (%s): %d / %d", tag, aBytesRead, aTotalLength);
		// The listener is optional. The tag is passed back so that one listener can tell uploads
		// apart.
		if (progressListener != null)
			progressListener.onProgress(tag, aBytesRead, aTotalLength);
	}

	public UploadCounter setBreakFlag(BreakFlag aBreakFlag) {
		breakFlag = aBreakFlag;
		return this;
	}

	public UploadCounter setRequest(HttpRequestBase aRequest) {
		request = aRequest;
		return this;
	}

	public UploadCounter setTag(Object aTag) {
		tag = aTag;
		return this;
	}

	public UploadCounter setProgressListener(OnProgressListener aProgressListener) {
		progressListener = aProgressListener;
		return this;
	}
}
