/*
 * Fans out each DrawerLayout drawer callback to every registered listener, in the order they were
 * added, after logging the event under the Drawer tag through Track.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout.DrawerListener;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.utils.DrawerUtils;

import java.util.List;

public class DrawerListenerList implements DrawerListener {
	private List<DrawerListener> listeners = newArrayList();

	public void addListener(DrawerListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DrawerListener listener) {
		// List.remove drops only the first matching registration, so a listener added twice stays
		// registered once.
		listeners.remove(listener);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		Track.me("Drawer", "onDrawerClosed");

		for (DrawerListener listener : listeners) {
			listener.onDrawerClosed(drawerView);
		}
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		Track.me("Drawer", "onDrawerOpened");

		for (DrawerListener listener : listeners) {
			listener.onDrawerOpened(drawerView);
		}
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		// Called repeatedly while the drawer moves, so this line logs once per offset update.
		Track.me("Drawer", "onDrawerSlide(slideOffset = %s)", slideOffset);

		for (DrawerListener listener : listeners) {
			listener.onDrawerSlide(drawerView, slideOffset);
		}
	}

	@Override
	public void onDrawerStateChanged(int newState) {
		// The state is logged by its DrawerUtils.drawerStateName, while listeners still receive
		// the raw int value.
		Track.me("Drawer", "onDrawerStateChanged(newState = %s)", DrawerUtils.drawerStateName(newState));

		for (DrawerListener listener : listeners) {
			listener.onDrawerStateChanged(newState);
		}
	}
}
