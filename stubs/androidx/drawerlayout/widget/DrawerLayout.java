// Stand-in for androidx.drawerlayout.widget.DrawerLayout: a frame whose children with a START/END (LEFT/RIGHT) layout_gravity are drawers, shown over the content when opened and hidden when closed (no sliding).
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	public static final int STATE_IDLE = 0;
	public static final int STATE_DRAGGING = 1;
	public static final int STATE_SETTLING = 2;

	public interface DrawerListener {
		void onDrawerSlide(View drawerView, float slideOffset);

		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);

		void onDrawerStateChanged(int newState);
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(int width, int height, int gravity) {
			super(width, height, gravity);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	private DrawerListener listener;

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (isDrawerView(child)) {
			child.setVisibility(GONE);
		}
	}

	private int absoluteGravity(View child) {
		int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
		return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	boolean isDrawerView(View child) {
		if (!(child.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return false;
		}
		int g = absoluteGravity(child);
		return g == Gravity.LEFT || g == Gravity.RIGHT;
	}

	private View findDrawer(int gravity) {
		int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isDrawerView(child) && absoluteGravity(child) == wanted) {
				return child;
			}
		}
		return null;
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	public void addDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	public void setDrawerShadow(int resId, int gravity) {
		// Drawers are shown without sliding, so no edge shadow is drawn.
	}

	public void setDrawerLockMode(int lockMode) {
	}

	public void openDrawer(int gravity) {
		View drawer = findDrawer(gravity);
		if (drawer != null) {
			openDrawer(drawer);
		}
	}

	public void openDrawer(View drawer) {
		if (drawer.getVisibility() == VISIBLE) {
			return;
		}
		drawer.setVisibility(VISIBLE);
		drawer.bringToFront();
		if (listener != null) {
			listener.onDrawerSlide(drawer, 1f);
			listener.onDrawerOpened(drawer);
			listener.onDrawerStateChanged(STATE_IDLE);
		}
	}

	public void closeDrawer(int gravity) {
		View drawer = findDrawer(gravity);
		if (drawer != null) {
			closeDrawer(drawer);
		}
	}

	public void closeDrawer(View drawer) {
		if (drawer.getVisibility() != VISIBLE) {
			return;
		}
		drawer.setVisibility(GONE);
		if (listener != null) {
			listener.onDrawerSlide(drawer, 0f);
			listener.onDrawerClosed(drawer);
			listener.onDrawerStateChanged(STATE_IDLE);
		}
	}

	public void closeDrawers() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isDrawerView(child)) {
				closeDrawer(child);
			}
		}
	}

	public boolean isDrawerOpen(int gravity) {
		View drawer = findDrawer(gravity);
		return drawer != null && drawer.getVisibility() == VISIBLE;
	}

	public boolean isDrawerOpen(View drawer) {
		return drawer.getVisibility() == VISIBLE;
	}

	public boolean isDrawerVisible(int gravity) {
		return isDrawerOpen(gravity);
	}

	public boolean isDrawerVisible(View drawer) {
		return isDrawerOpen(drawer);
	}
}
