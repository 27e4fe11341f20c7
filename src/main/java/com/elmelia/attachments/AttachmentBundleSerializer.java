/*
 * Converts attachment lists to and from a Bundle that holds one nested Bundle per attachment under
 * the key "array", with six fields each.
 */
package com.elmelia.attachments;

import android.os.Bundle;
import android.os.Parcelable;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.models.Attachment2;

import java.util.ArrayList;
import java.util.List;

public class AttachmentBundleSerializer {
	/**
	 * A null bundle yields an empty list, so a null list passed through listToBundle reads back as
	 * empty; a non-null bundle must contain "array".
	 */
	public static List<Attachment2> listFromBundle(Bundle bundle) {
		List<Attachment2> attachments = AndroidUtils.newArrayList();

		if (bundle == null) {
			return attachments;
		}

		ArrayList<Parcelable> array = bundle.getParcelableArrayList("array");
		for (Parcelable p : array) {
			Bundle b = (Bundle) p;
			Attachment2 a = fromBundle(b);
			attachments.add(a);
		}
		return attachments;
	}

	public static Bundle listToBundle(List<Attachment2> attachments) {
		if (attachments == null) {
			return null;
		}

		ArrayList<Parcelable> array = new ArrayList<Parcelable>();
		for (Attachment2 a : attachments) {
			Bundle b = toBundle(a);
			array.add(b);
		}

		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("array", array);
		return bundle;
	}

	private static Attachment2 fromBundle(Bundle b) {
		Attachment2 a = new Attachment2();
		a.contentType = b.getString("contentType");
		// The key "contentUrl" holds contentUri and must match toBundle; fields such as size or
		// account are not carried, so they are not restored.
		a.contentUri = b.getString("contentUrl");
		a.contentId = b.getString("cid");
		a.fileName = b.getString("fileName");
		a.hidden = b.getBoolean("isHidden");
		a.flags = b.getInt("flags");
		return a;
	}

	private static Bundle toBundle(Attachment2 a) {
		Bundle b = new Bundle();
		b.putString("contentType", a.contentType);
		b.putString("contentUrl", a.contentUri);
		b.putString("cid", a.contentId);
		b.putString("fileName", a.fileName);
		b.putBoolean("isHidden", a.hidden);
		b.putInt("flags", a.flags);
		return b;
	}
}
