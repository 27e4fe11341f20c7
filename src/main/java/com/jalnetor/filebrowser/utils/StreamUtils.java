package com.jalnetor.filebrowser.utils;

import android.net.Uri;

import com.jalnetor.commons.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

	public static InputStream openStream(Uri uri) throws IOException {
		return AppUtils.getContext().getContentResolver().openInputStream(uri);
	}
}
