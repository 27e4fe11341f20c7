// Stand-in for androidx.core.content.ContextCompat: the platform Context calls.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}

	public static Drawable getDrawable(Context context, int id) {
		return context.getDrawable(id);
	}

	public static int getColor(Context context, int id) {
		return context.getColor(id);
	}
}
