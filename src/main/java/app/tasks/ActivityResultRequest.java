package app.tasks;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system to pick files, an image or a folder and deliver the answer to onActivityResult
 * under the given request code; getUri and getUris read it.
 */
public class ActivityResultRequest {
	private final Activity activity;
	private final Fragment fragment;
	private String title;

	public ActivityResultRequest(Activity activity) {
		this.activity = activity;
		this.fragment = null;
	}

	public ActivityResultRequest(Fragment fragment) {
		this.activity = null;
		this.fragment = fragment;
	}

	public ActivityResultRequest setTitle(String title) {
		this.title = title;
		return this;
	}

	/**
	 * Picks one or more files of any type.
	 */
	public void start(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		launch(Intent.createChooser(intent, title), requestCode);
	}

	/**
	 * Picks the folder to save into (its callers add their own file name).
	 */
	public void startForResult(int requestCode) {
		pickFolder(requestCode);
	}

	public void pickImage(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		launch(Intent.createChooser(intent, title), requestCode);
	}

	/**
	 * Picks a folder (a document tree); getUri gives its URI.
	 */
	public void pickFolder(int requestCode) {
		launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode);
	}

	private void launch(Intent intent, int requestCode) {
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * The picked URIs; empty when the pick was cancelled.
	 */
	public static List<Uri> getUris(int resultCode, Intent data) {
		List<Uri> uris = new ArrayList<Uri>();
		if (resultCode != Activity.RESULT_OK || data == null) {
			return uris;
		}
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				Uri uri = clip.getItemAt(i).getUri();
				if (uri != null) {
					uris.add(uri);
				}
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		return uris;
	}

	/**
	 * The first picked URI, or null.
	 */
	public static Uri getUri(int resultCode, Intent data) {
		List<Uri> uris = getUris(resultCode, data);
		return uris.isEmpty() ? null : uris.get(0);
	}
}
