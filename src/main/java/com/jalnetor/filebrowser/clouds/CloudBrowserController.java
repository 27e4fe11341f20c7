/*
 * Picks which file-browser adapter the ListView shows: a cloud menu, a local file list, or
 * per-cloud lists created on demand. All adapters live in one list, and selectedIndex points at
 * the one shown. selectAdapter finds or creates an adapter and moves that index. addCloudAdapter
 * must run first to fill the list.
 */
package com.jalnetor.filebrowser.clouds;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.cloud.CloudRegistry;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.entity.model.CloudDescriptor;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.adapter.AbstractFileBrowserAdapter;
import com.jalnetor.filebrowser.adapter.CloudListAdapter;
import com.jalnetor.filebrowser.adapter.CloudMenuAdapter;
import com.jalnetor.filebrowser.adapter.FileListAdapter;

import java.util.List;

public class CloudBrowserController {

	public static int INITIAL_ROOT_ID = -2;
	public static int NEW_CLOUD_ID = -1;
	public static int EXTERNAL_CLOUD_ID = -3;

	/**
	 * Index into adapters of the adapter now shown; getCurrentAdapter reads it and selectAdapter
	 * rewrites it.
	 */
	private int selectedIndex;

	private final MyActivity activity;
	private final ListView listView;

	/**
	 * When clouds are enabled, index 0 holds the CloudMenuAdapter, and root selection relies on
	 * that.
	 */
	private final List<AbstractFileBrowserAdapter> adapters = AndroidUtils.newArrayList();

	public CloudBrowserController(final MyActivity activity, final ListView listView) {
		this.activity = activity;
		this.listView = listView;
		bindRootClickListeners();
	}

	private View.OnClickListener rootClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int openCloudOnStart = AbstractFileBrowserAdapter.getSettings().openCloudOnStart;
			// -2 equals INITIAL_ROOT_ID, so root clicks return to the menu only when no cloud is
			// set to open at start.
			if (openCloudOnStart == -2) {
				selectAdapter(INITIAL_ROOT_ID);
			}
		}
	};

	private void bindRootClickListeners() {
		View select_root_button = AndroidUtils.findViewByIdActivity(activity, R.id.fbrowse_select_root);
		select_root_button.setOnClickListener(rootClickListener);

		View path_root = AndroidUtils.findViewByIdActivity(activity, R.id.fbrowse_textview_path_root);
		path_root.setOnClickListener(rootClickListener);
	}

	public MyActivity getActivity() {
		return activity;
	}

	public ListAdapter getListAdapter() {
		return listView.getAdapter();
	}

	public List<CloudDescriptor> getCloudEntries() {
		return CloudRegistry.getAll();
	}

	/**
	 * Joins the selections of every adapter in list order, skipping adapters that report null.
	 */
	public String[] getSelectedPaths() {
		List<String> paths = AndroidUtils.newArrayList();
		for (AbstractFileBrowserAdapter adapter : adapters) {
			String[] selectedPaths = adapter.getSelectedPaths();
			if (selectedPaths != null) {
				paths.addAll(AndroidUtils.listOfArray(selectedPaths));
			}
		}
		return AndroidUtils.toTypedArray(paths, String.class);
	}

	public AbstractFileBrowserAdapter getCurrentAdapter() {
		return adapters.get(selectedIndex);
	}

	public void addCloudAdapter() {
		FileListAdapter cloudListAdapter;
		CloudFileUris.registerClouds();
		CloudDescriptor cloud = CloudRegistry.getCloud(NEW_CLOUD_ID);
		cloudListAdapter = new FileListAdapter(activity, listView, cloud);
		adapters.add(cloudListAdapter);
		// With clouds disabled no menu is added and the file list is shown directly; otherwise the
		// menu goes in front and the file list shifts to index 1.
		if (AbstractFileBrowserAdapter.getSettings().cloudsDisabled) {
			cloudListAdapter.hideProgress();
			selectAdapter(NEW_CLOUD_ID);
		} else {
			AbstractFileBrowserAdapter cloudMenuAdapter = new CloudMenuAdapter(activity, listView, this);
			adapters.add(0, cloudMenuAdapter);
			this.selectedIndex = 0;
			selectAdapter(INITIAL_ROOT_ID);
		}
	}

	public void refreshAdapters() {
		for (AbstractFileBrowserAdapter adapter : adapters) {
			adapter.release();
			if ((adapter instanceof FileListAdapter)) {
				((FileListAdapter) adapter).savePath();
			}
		}
	}

	public boolean selectAdapter(int cloudId) {
		this.selectedIndex = 0;
		AbstractFileBrowserAdapter adapter;

		if (cloudId != INITIAL_ROOT_ID) {

			CloudDescriptor cloud = CloudRegistry.getCloud(cloudId);

			adapter = null;
			// selectedIndex counts up during the search, so with no match it ends at
			// adapters.size(), the index add gives the new adapter; e.g. [menu, files] plus an
			// unknown id yields 2.
			for (AbstractFileBrowserAdapter fileAdapter : adapters) {
				if (fileAdapter.getCloudId() == cloudId) {
					adapter = fileAdapter;
					break;
				}
				selectedIndex++;
			}

			if (adapter == null) {
				adapter = new CloudListAdapter(activity, listView, cloud);
				adapters.add(adapter);
			}
		} else {
			// Fails without touching the ListView when index 0 is not a menu, as when clouds are
			// disabled; selectedIndex is still reset to 0.
			adapter = adapters.get(0);
			if (!(adapter instanceof CloudMenuAdapter)) {
				return false;
			}
		}
		listView.setAdapter(adapter);
		adapter.attach();

		activity.supportInvalidateOptionsMenu();
		return true;
	}
}
