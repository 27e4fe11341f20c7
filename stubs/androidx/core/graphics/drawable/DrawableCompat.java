// Stand-in for androidx.core.graphics.drawable.DrawableCompat: the platform Drawable calls.
package androidx.core.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class DrawableCompat {

	public static Drawable wrap(Drawable drawable) {
		return drawable;
	}

	public static void setTint(Drawable drawable, int tint) {
		drawable.setTint(tint);
	}

	public static void setTintList(Drawable drawable, ColorStateList tint) {
		drawable.setTintList(tint);
	}
}
