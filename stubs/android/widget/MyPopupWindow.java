// Stand-in for android.widget.MyPopupWindow, this build's copy of the platform PopupWindow kept under short method names: the platform PopupWindow, with M() setBackgroundDrawable, p() getBackground, t() getMaxAvailableHeight, P() setContentView, d0() setWidth, R() setHeight, X() setFocusable, Q() setOutsideTouchable, T() setInputMethodMode, g0() showAsDropDown and m() dismiss.
package android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class MyPopupWindow extends PopupWindow {

	public MyPopupWindow(Context context) {
		super(context);
	}

	public void M(Drawable background) {
		setBackgroundDrawable(background);
	}

	public Drawable p() {
		return getBackground();
	}

	public int t(View anchor) {
		return getMaxAvailableHeight(anchor);
	}

	public void P(View contentView) {
		setContentView(contentView);
	}

	public void d0(int width) {
		setWidth(width);
	}

	public void R(int height) {
		setHeight(height);
	}

	public void X(boolean focusable) {
		setFocusable(focusable);
	}

	public void Q(boolean touchable) {
		setOutsideTouchable(touchable);
	}

	public void T(int mode) {
		setInputMethodMode(mode);
	}

	public void g0(View anchor) {
		showAsDropDown(anchor);
	}

	public void m() {
		dismiss();
	}
}
