/*
 * Value object for a mailbox reference that converts to and from Android Bundles. Both directions
 * use the keys "email", "path", "uid" and "alsoClearOlder", so a renamed key must change in both
 * toBundle and fromBundle. The list helpers map each element through the single-item converters
 * and keep the list order.
 */
package app.mailbox;

import android.os.Bundle;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class MailboxRef {
	public String email;
	public String path;
	public int uid;
	public boolean alsoClearOlder;

	public static List<MailboxRef> fromBundles(List<Bundle> items) {
		List<MailboxRef> l = AndroidUtils.newArrayList();
		// A null input list yields an empty list rather than null.
		if (items == null)
			return l;
		for (Bundle b : items) {
			MailboxRef i = fromBundle(b);
			l.add(i);
		}
		return l;
	}

	/**
	 * Keys missing from the Bundle leave email and path null, uid 0 and alsoClearOlder false.
	 */
	public static MailboxRef fromBundle(Bundle b) {
		MailboxRef i = new MailboxRef();
		i.email = b.getString("email");
		i.path = b.getString("path");
		i.uid = b.getInt("uid");
		i.alsoClearOlder = b.getBoolean("alsoClearOlder");
		return i;
	}

	public static Bundle toBundle(MailboxRef i) {
		Bundle b = new Bundle();
		b.putString("email", i.email);
		b.putString("path", i.path);
		b.putInt("uid", i.uid);
		b.putBoolean("alsoClearOlder", i.alsoClearOlder);
		return b;
	}

	/**
	 * Unlike fromBundles, there is no null check here, so a null list throws.
	 */
	public static ArrayList<Bundle> toBundles(List<MailboxRef> items) {
		ArrayList<Bundle> l = new ArrayList<Bundle>();
		for (MailboxRef i : items) {
			Bundle b = MailboxRef.toBundle(i);
			l.add(b);
		}
		return l;
	}

	public MailboxRef() {
		// nothing
	}

	public MailboxRef(String email, String path, int uid, boolean alsoClearOlder) {
		this.email = email;
		this.path = path;
		this.uid = uid;
		this.alsoClearOlder = alsoClearOlder;
	}

}
