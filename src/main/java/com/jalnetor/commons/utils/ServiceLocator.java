package com.jalnetor.commons.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.elmelia.models.AccountStore;
import com.jalnetor.commons.menu.MenuEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The shared helpers (see Utils) with the few that screens look up under this name.
 */
public class ServiceLocator extends Utils {

	/**
	 * Whether the address is the combined inbox's, not a real account's.
	 */
	public static boolean isSpecialAddress(String email) {
		return AccountStore.COMBINED_INBOX_EMAIL.equals(email);
	}

	public static MenuEntry createMenuItem(int id, String title, int iconId) {
		return new MenuEntry(id, iconId, title);
	}

	public static MenuEntry createMenuItem(int id, String title) {
		return new MenuEntry(id, title);
	}

	/**
	 * The path of a PNG copy of the drawable in the cache directory, named after name, so pages
	 * shown in a web view can show the icon. The copy is written on first use.
	 */
	public static String getDrawablePath(int drawableId, String name) {
		Context context = getContext();
		File file = new File(context.getCacheDir(), name + ".png");
		if (!file.exists()) {
			Drawable d = context.getResources().getDrawable(drawableId, context.getTheme());
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			d.draw(canvas);
			try {
				FileOutputStream os = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				} finally {
					os.close();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return file.getAbsolutePath();
	}
}
