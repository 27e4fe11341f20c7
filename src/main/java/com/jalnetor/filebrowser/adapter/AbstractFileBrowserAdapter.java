package com.jalnetor.filebrowser.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.entity.model.CloudDescriptor;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.clouds.CloudBrowserController;
import com.jalnetor.filebrowser.commons.FileBrowserUtils;
import com.jalnetor.filebrowser.entity.FileBrowserOptions;
import com.jalnetor.filebrowser.entity.model.BrowserSettings;

import java.io.File;
import java.util.List;

import filebrowser.model.BrowserItem;
import filebrowser.view.ItemViewHolder;

/**
 * One source of the browser (the source menu, the local storage or a cloud) shown in the shared
 * list: the tagged items, the header counters, and the picked file handed back to the caller.
 */
public abstract class AbstractFileBrowserAdapter extends BaseAdapter {
	private static BrowserSettings browserSettings;

	protected final CloudDescriptor cloudDescriptor;
	protected final BrowserSettings settings;
	protected final BrowserViews views;
	protected List<Object> items = AppUtils.newArrayList();
	protected int selectedCount;
	protected int layoutMode;

	protected AbstractFileBrowserAdapter(MyActivity activity, ListView listView, CloudDescriptor descriptor) {
		this.cloudDescriptor = descriptor;
		this.views = new BrowserViews(activity, listView);
		if (browserSettings == null || browserSettings.options.pathView != views.pathView) {
			browserSettings = new BrowserSettings(new FileBrowserOptions(activity.getIntent(), views.pathView));
		}
		this.settings = browserSettings;
		this.layoutMode = settings.options.displayMode;
	}

	/** The options the shown browser was opened with. */
	public static FileBrowserOptions getSettings() {
		return browserSettings.options;
	}

	public int getCloudId() {
		return cloudDescriptor == null ? CloudBrowserController.INITIAL_ROOT_ID : cloudDescriptor.cloudId;
	}

	public abstract String[] getSelectedPaths();

	public abstract Object getCurrentItem();

	/** Goes one folder up; false at the top. */
	public abstract boolean goUp();

	public abstract void release();

	public abstract void refresh();

	/** 1 tags every file shown, other modes untag them. */
	public abstract void selectPosition(int mode);

	protected abstract void onItemSelected(Object item);

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void attach() {
		views.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemSelected(getItem(position));
			}
		});
	}

	protected boolean isOnlyFilesMode() {
		FileBrowserOptions options = settings.options;
		return options.selectFolders && !options.selectFiles;
	}

	protected boolean isTagged() {
		return settings.options.helper.isTagged();
	}

	protected Object getItemFromView(View view) {
		return getItem((Integer) view.getTag());
	}

	private final View.OnClickListener checkboxListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object item = getItemFromView(v);
			int idx = items.indexOf(item);
			if (idx != -1) {
				items.remove(idx);
				selectedCount--;
			} else {
				if (!settings.options.multiSelect) {
					selectedCount -= items.size();
					items.clear();
				}
				items.add(item);
				selectedCount++;
			}
			notifyDataSetChanged();
		}
	};

	private String getName(Object item) {
		return item instanceof File ? ((File) item).getName() : ((BrowserItem) item).getName();
	}

	/** Inflates or reuses a row; its check box shows only where the item may be picked. */
	protected View buildItemView(int position, View view, ViewGroup parent, boolean isFolder, Object item) {
		View v = AppUtils.inflateOrReuse(view, parent, views.inflater, R.layout.fbrowse_listview_item);
		ItemViewHolder ivh = (ItemViewHolder) v.getTag();
		if (ivh == null) {
			ivh = new ItemViewHolder(v, checkboxListener);
			v.setTag(ivh);
		}
		Object row = item == null ? getItem(position) : item;
		FileBrowserOptions options = settings.options;
		boolean selectable = (isFolder ? options.selectFolders : options.selectFiles)
				&& FileBrowserUtils.matchesFilter(options, isFolder, getName(row));
		ivh.checkbox.setVisibility(selectable && !isOnlyFilesMode() ? View.VISIBLE : View.INVISIBLE);
		ivh.checkbox.setImageResource(items.contains(row) ? R.drawable.fbrowse_check_on : R.drawable.fbrowse_check_off);
		ivh.checkbox.setTag(position);
		return v;
	}

	protected void updateCounters(boolean isRoot, String folderName, int folders, int files) {
		views.rootPathView.setVisibility(isRoot ? View.GONE : View.VISIBLE);
		if (folderName == null) {
			views.pathView.setText("");
		}
		views.dirsView.setText(Integer.toString(folders));
		views.filesView.setText(Integer.toString(files));
		views.tasksView.setText(Integer.toString(selectedCount));
	}

	/** Hands the picked file back to the screen that opened the browser. */
	protected void openFile(Object item) {
		File file = (File) item;
		Activity activity = views.activity;
		Intent data = new Intent();
		data.setData(Uri.fromFile(file));
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
