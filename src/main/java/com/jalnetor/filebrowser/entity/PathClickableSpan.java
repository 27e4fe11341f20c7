/*
 * Binds a piece of path text to one FolderItem and CloudEntityModel, both fixed at construction,
 * so a tap navigates that model there.
 */
package com.jalnetor.filebrowser.entity;

import android.text.style.ClickableSpan;
import android.view.View;

import com.jalnetor.filebrowser.entity.model.CloudEntityModel;
import filebrowser.model.FolderItem;

/**
 * Span that opens its folder in the model when clicked.
 */
public class PathClickableSpan extends ClickableSpan {

	private FolderItem path;
	private CloudEntityModel model;

	public PathClickableSpan(FolderItem path, CloudEntityModel model) {
		this.path = path;
		this.model = model;
	}

	@Override
	public void onClick(View widget) {
		model.openFolder(path);
	}
}
