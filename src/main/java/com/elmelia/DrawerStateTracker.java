package com.elmelia;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout.DrawerListener;

/**
 * Remembers the drawer's last reported state (DrawerLayout.STATE_IDLE, STATE_DRAGGING or
 * STATE_SETTLING); 0 until the first change.
 */
public class DrawerStateTracker implements DrawerListener {
	private int state;

	public int getState() {
		return state;
	}

	@Override
	public void onDrawerStateChanged(int newState) {
		state = newState;
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}
}
