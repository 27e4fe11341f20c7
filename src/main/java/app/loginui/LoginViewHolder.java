/*
 * Looks up the login screen's fields and binds the show-password checkbox to the password field.
 * It then sizes the container from the display size. On a display at least 400dp in both
 * dimensions, the container gets a minimum width. On a smaller display, the container fills its
 * parent's width instead.
 */
package app.loginui;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.PasswordVisibility;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.utils.DensityUtils;

public class LoginViewHolder {

	public final EditText emailField;
	public final EditText passwordField;
	public final ImageButton loginButton;

	public LoginViewHolder(MyActivity activity) {
		this.emailField = (EditText) AndroidUtils.findViewByIdActivity(activity, R.id.email);
		this.passwordField = (EditText) AndroidUtils.findViewByIdActivity(activity, R.id.password);
		this.loginButton = (ImageButton) AndroidUtils.findViewByIdActivity(activity, R.id.login);

		PasswordVisibility.bindVisibilityCheckbox((CheckBox) AndroidUtils.findViewByIdActivity(activity, R.id.show_password), passwordField,
				false);

		Point size = getDisplaySize(activity);

		int minimalSize = DensityUtils.dipToPixels(400);
		ViewGroup viewGroup = (ViewGroup) AndroidUtils.findViewByIdActivity(activity, R.id.container);
		// Both screen dimensions must reach the minimal size to keep a fixed width.
		boolean landscape = size.x >= minimalSize && size.y >= minimalSize;
		if (landscape) {
			// Minimum width is 85% of the shorter side, capped at 400dp. Example: on a 1200x800 px
			// display at density 2, 400dp is 800 px; both sides reach 800, and
			// min((int)(800*0.85)=680, 800) gives 680 px.
			viewGroup.setMinimumWidth(Math.min((int) (Math.min(size.x, size.y) * 0.85f), minimalSize));
		} else {
			// The layout params are changed in place, so requestLayout is needed for the new width
			// to take effect.
			viewGroup.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			viewGroup.requestLayout();
		}
	}

	@TargetApi(13)
	@SuppressWarnings("deprecation")
	private Point getDisplaySize(MyActivity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// Display.getSize exists only from API 13, so older devices fall back to the deprecated
		// getWidth and getHeight.
		if (AppVersion.getSdkVersion() < 13) {
			size.x = display.getWidth();
			size.y = display.getHeight();
		} else
			display.getSize(size);
		return size;
	}

}
