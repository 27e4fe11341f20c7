/*
 * Converts attachment lists to and from a Bundle: the list is stored under "array" as one Bundle
 * per attachment holding its content type, content URI, cid and file name, so other fields such as
 * message, multipart or stream do not survive the round trip.
 */
package com.elmelia;

import android.os.Bundle;
import android.os.Parcelable;

import com.elmelia.models.Attachment;

import java.util.ArrayList;

public class AttachmentServiceUtils {
	public static Bundle serialize(ArrayList<Attachment> entities) {
		ArrayList<Bundle> r = new ArrayList<Bundle>();
		for(Attachment a : entities) {
			r.add(serialize(a));
		}
		Bundle b = new Bundle();
		b.putParcelableArrayList("array", r);
		return b;
	}
	
	/**
	 * A null bundle yields an empty list rather than null.
	 */
	public static ArrayList<Attachment> deserializeArray(Bundle bundle) {
		ArrayList<Attachment> array = new ArrayList<Attachment>();
		if (bundle != null) {
			ArrayList<Parcelable> r = bundle.getParcelableArrayList("array");
			for(Parcelable p : r) {
				array.add(deserialize((Bundle) p));
			}
		}
		return array;
	}
	
	private static Bundle serialize(Attachment entity) {
		Bundle b = new Bundle();
		b.putString("contentType", entity.contentType);
		// The URI goes under the key "contentUrl", which deserialize reads back.
		b.putString("contentUrl", entity.contentUri);
		b.putString("cid", entity.cid);
		b.putString("fileName", entity.fileName);
		return b;
	}

	private static Attachment deserialize(Bundle b) {
		Attachment m = new Attachment();
		m.contentType = b.getString("contentType");
		m.contentUri = b.getString("contentUrl");
		m.cid = b.getString("cid");
		m.fileName = b.getString("fileName");
		return m;
	}
}
