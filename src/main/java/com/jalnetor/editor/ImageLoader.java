package com.jalnetor.editor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.jalnetor.commons.utils.AndroidUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an image from a uri (android.resource, content or file) or a plain file path such as
 * "/x/a.png". Gives null when it can't be read.
 */
public class ImageLoader {
	/**
	 * Sized to the image's own bounds, as an Html.ImageGetter must return it.
	 */
	public static Drawable load(String source) {
		Drawable d = loadDrawable(source);
		if (d != null) {
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		}
		return d;
	}

	public static Drawable loadDrawable(String source) {
		Context context = AndroidUtils.getAppContext();
		Uri uri = source.startsWith("/") ? Uri.fromFile(new File(source)) : Uri.parse(source);
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return Drawable.createFromResourceStream(context.getResources(), null, in, source);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
