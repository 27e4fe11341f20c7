/*
 * Lists the cloud entries of a CloudBrowserController as rows with a name and an icon, and passes
 * a tapped entry back to the controller. The external-storage entry starts StorageIntentLauncher's
 * open flow instead of selecting an adapter. The new-cloud entry is prepared first and then
 * selected like any other entry. The browsing operations getCurrentItem, refresh, goUp and
 * selectPosition throw, since this menu has no folder to act on.
 */
package com.jalnetor.filebrowser.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.entity.model.CloudDescriptor;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.clouds.CloudBrowserController;
import com.jalnetor.filebrowser.utils.FileBrowserDefaults;
import app.ui.holders.ImageViewHolder;
import storage.external.StorageIntentLauncher;

import java.util.List;

public class CloudMenuAdapter extends AbstractFileBrowserAdapter {
	private final List<CloudDescriptor> clouds;
	private final CloudBrowserController cloudSource;

	public CloudMenuAdapter(MyActivity activity, ListView listView, CloudBrowserController cloudSource) {
		// No descriptor is passed because the menu itself is not a cloud.
		super(activity, listView, null);
		this.cloudSource = cloudSource;
		clouds = cloudSource.getCloudEntries();
	}

	@Override
	public void attach() {
		super.attach();
		views.setActionsEnabled(true);
	}

	@Override
	public int getCount() {
		return clouds.size();
	}

	@Override
	public CloudDescriptor getItem(int position) {
		return clouds.get(position);
	}

	@Override
	public String[] getSelectedPaths() {
		// Nothing in the menu can be selected, so there are no paths.
		return null;
	}

	@Override
	public Object getCurrentItem() {
		throw new RuntimeException();
	}

	@Override
	protected void onItemSelected(Object o) {
		CloudDescriptor descriptor = (CloudDescriptor) o;
		if (descriptor.cloudId == CloudBrowserController.EXTERNAL_CLOUD_ID) {
			new StorageIntentLauncher().startOpen(views.activity, getSettings());
		} else {
			if (descriptor.cloudId == CloudBrowserController.NEW_CLOUD_ID) {
				FileBrowserDefaults.prepareNewCloud(views.activity);
			}
			cloudSource.selectAdapter(descriptor.cloudId);
		}
	}

	@Override
	public void release() {
	}

	@Override
	public void refresh() {
		throw new RuntimeException();
	}

	@Override
	public boolean goUp() {
		throw new RuntimeException();
	}

	@Override
	public void selectPosition(int mode) {
		throw new RuntimeException();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A holder is built only for a newly inflated row; a recycled row already carries one in
		// its tag.
		View v = AppUtils.inflateOrReuse(view, parent, views.inflater, R.layout.fbrowse_submenu_cloud_item);

		ImageViewHolder ivh;
		if (view == null) {
			ivh = new ImageViewHolder();
			ivh.textView = (TextView) AppUtils.findViewByIdView(v, R.id.fbrowse_submenu_item_text);
			ivh.imageView = (ImageView) AppUtils.findViewByIdView(v, R.id.fbrowse_submenu_item_icon);
			v.setTag(ivh);
		} else {
			ivh = (ImageViewHolder) v.getTag();
		}

		CloudDescriptor item = getItem(position);

		ivh.textView.setText(item.cloudName);

		Drawable icon = item.getIcon();
		// A missing icon makes the view INVISIBLE rather than GONE, so it keeps its space and
		// names stay aligned across rows.
		if (icon == null) {
			ivh.imageView.setVisibility(View.INVISIBLE);
		} else {
			ivh.imageView.setVisibility(View.VISIBLE);
			ivh.imageView.setImageDrawable(icon);
		}

		return v;
	}

}
