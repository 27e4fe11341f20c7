/*
 * Mutable node of the nav tree with public fields for the hierarchy (parent, subItems), identity
 * (accountKey, uid, path), display flags, counts and timestamps. findMatching selects items by
 * account, path and matchable flag. getDisplayPath picks which identifier to show from the
 * account's protocol.
 */
package com.jalnetor.fast.prototype.nav;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.PairPredicate;
import com.elmelia.ProtocolNames;

import java.util.List;

import app.reflect.FieldLabel;

public class NavItem {
	public List<NavItem> subItems = AndroidUtils.newArrayList();
	public NavItemType itemType;
	public NavMode mode = NavMode.Hierarchy;

	public String label;
	public String name;
	public String accountKey;
	/**
	 * Starts as the IMAP protocol name until it is set.
	 */
	public String iconKey = ProtocolNames.PROTOCOL_IMAP;
	@FieldLabel("uid")
	public String uid;
	@FieldLabel("parentUid")
	public String parentUid;
	@FieldLabel("path")
	public String path;

	public boolean readOnly;
	public boolean expandable;
	public boolean hasChildren;
	public boolean deletable;
	public boolean loading;
	public boolean readOnlyFolder;
	public boolean pinned;
	public boolean expanded;
	public boolean hidden;
	public boolean matchable;
	public boolean synced;

	public int priority;
	public int unreadCount;
	public int totalCount;

	public int depth;
	public int level;
	public int indent = 3;
	public int iconIndex;
	public int position;

	public long id;
	public Object tag;
	/**
	 * Boxed, so it can be null when no order has been set.
	 */
	public Integer sortOrder;
	public long lastModified;
	public long createdTime;
	public long updatedTime;
	public long expiresTime;

	public boolean checked;
	public boolean enabled;
	public boolean showCounts = true;
	public boolean selected;

	public NavItem parent;

	/**
	 * Builds a sample item from the arguments and hands it, with the predicate, to
	 * AndroidUtils.filter. An item matches only when all three checks pass.
	 */
	public static List<NavItem> findMatching( List<NavItem> items, String accountKey, String path, boolean matchable ) {
		PairPredicate<NavItem, NavItem> predicate = new PairPredicate<NavItem, NavItem>() {
			@Override
			public boolean test( NavItem a, NavItem b ) {
				if (!AndroidUtils.equal( a.accountKey, b.accountKey )) {
					return false;
				}

				// Paths are compared with AndroidUtils.equalsIgnoreCase; the account key and the
				// matchable flag are compared with AndroidUtils.equal.
				if (!AndroidUtils.equalsIgnoreCase( a.path, b.path )) {
					return false;
				}

				if (!AndroidUtils.equal( a.matchable, b.matchable )) {
					return false;
				}

				return true;
			}
		};

		// Sample item compared against each element by the predicate.
		NavItem sample = new NavItem();
		sample.accountKey = accountKey;
		sample.path = path;
		sample.matchable = matchable;
		return AndroidUtils.filter( items, predicate, sample );
	}

	/**
	 * Normalizes accountKey to a protocol. POP3 and EWS accounts show uid, and every other
	 * protocol shows path.
	 */
	public String getDisplayPath() {
		String protocol = ProtocolNames.normalize( accountKey );
		if (ProtocolNames.isPop3( protocol )) {
			return uid;
		}
		if (ProtocolNames.isEws( protocol )) {
			return uid;
		}
		return path;
	}
}
