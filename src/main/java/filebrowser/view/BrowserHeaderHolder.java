/*
 * Looks up the browser screen's header views once from the activity and keeps them for other code
 * to update. They are the path labels, the task, folder and file count labels, the path row, and
 * the layout shown when not logged in. The constructor also makes the path label respond to links.
 * setLoggedIn switches between the list and that layout.
 */
package filebrowser.view;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.entity.model.BrowserColors;
import com.jalnetor.filebrowser.utils.DensityUtils;

public class BrowserHeaderHolder {
	public final MyActivity activity;

	public final LayoutInflater inflater;

	public final ListView listView;

	public final TextView pathView;
	public final TextView rootPathView;

	public final TextView tasksView;
	public final TextView dirsView;
	public final TextView filesView;

	public final LinearLayout pathLayout;

	private final RelativeLayout notLoggingLayout;

	public BrowserHeaderHolder(MyActivity activity, ListView listView) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.listView = listView;

		// Each cast assumes the id resolves to a view of that type in the activity's current
		// layout.
		pathView = (TextView) AppUtils.findViewByIdActivity(activity, R.id.fbrowse_textview_path);
		rootPathView = (TextView) AppUtils.findViewByIdActivity(activity, R.id.fbrowse_textview_path_root);

		tasksView = (TextView) AppUtils.findViewByIdActivity(activity, R.id.fbrowse_textview_tasks);
		dirsView = (TextView) AppUtils.findViewByIdActivity(activity, R.id.fbrowse_textview_dirs);
		filesView = (TextView) AppUtils.findViewByIdActivity(activity, R.id.fbrowse_textview_files);

		notLoggingLayout = (RelativeLayout) AppUtils.findViewByIdActivity(activity, R.id.fbrowse_not_logging_layout);
		pathLayout = (LinearLayout) AppUtils.findViewByIdActivity(activity, R.id.fbrowse_layout_path);

		// LinkMovementMethod makes clickable spans in the path text react to taps; without it the
		// links are shown but do nothing.
		pathView.setMovementMethod(LinkMovementMethod.getInstance());
		pathView.setLinkTextColor(BrowserColors.linkColor());
		pathView.setHighlightColor(Color.BLUE);
	}

	public void setLoggedIn(boolean loggedIn) {
		DensityUtils.setVisible(listView, loggedIn);
		// The two calls pass opposite flags, so the list and the not-logged-in layout always get
		// opposite visibility requests.
		DensityUtils.setVisible(notLoggingLayout, !loggedIn);
	}
}
