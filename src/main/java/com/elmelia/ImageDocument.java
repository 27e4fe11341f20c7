package com.elmelia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jalnetor.commons.utils.UriUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image decoded from a content URI, a file path or raw bytes, and scaled on request.
 */
public class ImageDocument {
	private String uri;
	private byte[] data;
	private float width;
	private float height;
	private Bitmap bitmap;

	public ImageDocument withUri(String uri) {
		this.uri = uri;
		return this;
	}

	public ImageDocument withData(byte[] data) {
		this.data = data;
		return this;
	}

	public ImageDocument withSize(float width, float height) {
		this.width = width;
		this.height = height;
		return this;
	}

	/**
	 * Decodes the image and scales it to the size given, if any; null when it cannot be decoded.
	 */
	public Bitmap build() {
		bitmap = decode();
		if (bitmap != null && width > 0 && height > 0) {
			resize(height, width);
		}
		return bitmap;
	}

	public void open(String contentUri) {
		uri = contentUri;
		bitmap = decode();
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void resize(float height, float width) {
		bitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
	}

	public Bitmap toBitmap() {
		return bitmap;
	}

	private Bitmap decode() {
		if (data != null) {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}

		// A plain path is read as a file.
		Uri u = uri.startsWith("/") ? Uri.fromFile(new File(uri)) : Uri.parse(uri);
		try {
			InputStream in = UriUtils.openInputStream(u);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
