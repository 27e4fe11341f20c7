/*
 * Shows a details dialog for a local File. bind starts an InformationTask for the file with this
 * object as its callback, and onResult turns the returned FolderScanResult into rows of title and
 * value text; directories get extra rows for file and subfolder counts. Unlike the base Operation,
 * onResult shows no error: it drops the result when the activity is missing or closing, or when
 * the result is of another type. It is built through the default constructor, so it has no
 * adapter.
 */
package com.jalnetor.filebrowser.operations;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks2.ResultCallback;
import app.result.TaskResult;
import app.scan.FolderScanResult;
import helpers.BrowserHelper;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.AppLog;
import com.jalnetor.filebrowser.tasks.InformationTask;
import com.jalnetor.filebrowser.tasks.Task;
import com.jalnetor.filebrowser.utils.DensityUtils;
import com.jalnetor.filebrowser.utils.ResourceUtils;

import java.io.File;

public class InformationOperation extends Operation implements ResultCallback {

	private File file;
	/**
	 * 30 dp converted to pixels once per instance, and used as the outer spacing of each row's two
	 * cells.
	 */
	private int margin = DensityUtils.dpToPx(30);
	private MyActivity boundActivity;
	private View dialogView;

	/**
	 * Each row is a LinearLayout, horizontal by default, as wide as the parent, with the title
	 * cell first and the value cell after it.
	 */
	private void addRow(ViewGroup parent, String title, String description) {
		LinearLayout layout = new LinearLayout(boundActivity);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		addCell(layout, title, false);
		addCell(layout, description, true);

		parent.addView(layout);
	}

	private void addCell(ViewGroup parent, String description, boolean alignRight) {
		TextView textView = new TextView(boundActivity);
		textView.setMaxLines(2);
		ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The value cell gets the margin on its right and the title cell on its left, so the
		// spacing pads the outer side of each cell.
		if (alignRight)
			params.setMargins(0, 0, margin, 0);
		else
			params.setMargins(margin, 0, 0, 0);
		textView.setLayoutParams(params);
		textView.setText(description);

		parent.addView(textView);
	}

	@Override
	public void onResult(TaskResult _result) {
		if (boundActivity == null || boundActivity.isClosing() || !(_result instanceof FolderScanResult))
			return;
		Context context = ThemeUtils.wrapWithDialogTheme(boundActivity);

		dialogView = LayoutInflater.from(context).inflate(R.layout.fbrowse_information, null);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setPositiveButton(ResourceUtils.getString(android.R.string.ok), null);
		dialogBuilder.setView(dialogView);

		AlertDialog dialog = dialogBuilder.create();

		// The result was checked above to be a FolderScanResult.
		FolderScanResult result = (FolderScanResult) _result;
		LinearLayout layoutInformation = (LinearLayout) dialogView.findViewById(R.id.fbrowse_layout_information);
		addRow(layoutInformation, ResourceUtils.getString(R.string.fbrowse_name), result.name);
		// Checked on the File when the result arrives, not taken from the scan result, so a plain
		// file shows only name, size and date.
		if (file.isDirectory()) {
			addRow(layoutInformation, ResourceUtils.getString(R.string.fbrowse_number_files), Long.toString(result.fileCount));
			addRow(layoutInformation, ResourceUtils.getString(R.string.fbrowse_subfolders), Long.toString(result.dirCount));
		}
		addRow(layoutInformation, ResourceUtils.getString(R.string.fbrowse_size), BrowserHelper.instance.formatSize(result.totalSize));
		addRow(layoutInformation, ResourceUtils.getString(R.string.fbrowse_modified_date), result.date);

		// The window width is set to MATCH_PARENT before show, widening the dialog beyond its
		// default width.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);

		dialog.show();
	}

	@Override
	public void bind(Object target, MyActivity activity) {
		boundActivity = activity;
		// The target must be a File; any other type fails this cast.
		file = (File) target;

		AppLog.log("Get information about %s", file.getName());

		Task task = new InformationTask(file, this, activity, this);
		task.execute();
	}
}
