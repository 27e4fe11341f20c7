// Stand-in for androidx.appcompat.app.ActionBarDrawerToggle: the action bar's home button opens and closes the start drawer.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private boolean drawerIndicatorEnabled = true;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
	}

	public void syncState() {
		android.app.ActionBar actionBar = activity.getActionBar();
		if (actionBar != null && drawerIndicatorEnabled) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		syncState();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null && item.getItemId() == android.R.id.home && drawerIndicatorEnabled) {
			if (drawerLayout.isDrawerVisible(Gravity.START)) {
				drawerLayout.closeDrawer(Gravity.START);
			} else {
				drawerLayout.openDrawer(Gravity.START);
			}
			return true;
		}
		return false;
	}

	public void setDrawerIndicatorEnabled(boolean enable) {
		drawerIndicatorEnabled = enable;
		syncState();
	}

	public boolean isDrawerIndicatorEnabled() {
		return drawerIndicatorEnabled;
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

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
