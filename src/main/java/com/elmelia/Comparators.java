/*
 * Shared Comparator constants for sorting address book groups, key pairs, account models,
 * bookmarks, folders, recent folders, sections, categories, folder tree nodes and mailbox rows.
 * Most delegate to a single Compare helper on one field, while the path comparator walks lists of
 * names. Interface fields are implicitly public static final, so each comparator is one shared
 * stateless instance.
 */
package com.elmelia;

import com.jalnetor.commons.PairHolder;
import com.jalnetor.commons.utils.Compare;
import com.jalnetor.smartinbox.CategoryRow;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.database.rows.SectionRow;
import com.elmelia.models.AccountModel;
import com.elmelia.models.Bookmark;
import com.elmelia.recent.RecentFolder;
import app.mbox.FolderNode;

import java.util.Comparator;

public interface Comparators extends com.jalnetor.commons.utils.Comparators {
	Comparator<Group> BY_GROUP_NAME = new Comparator<Group>() {
		@Override
		public int compare(Group lhs, Group rhs) {
			return Compare.compareStrings(lhs.name, rhs.name);
		}
	};

	Comparator<PairHolder> BY_KEY_NAME = new Comparator<PairHolder>() {
		@Override
		public int compare(PairHolder lhs, PairHolder rhs) {
			return Compare.compareStringsAscending(lhs.first, rhs.first);
		}
	};

	/**
	 * The two index comparators read the same field and differ only in the Compare helper they
	 * call, as do the two bookmark comparators; pick the one whose helper gives the wanted order.
	 */
	Comparator<AccountModel> BY_MODEL_INDEX_H = new Comparator<AccountModel>() {
		@Override
		public int compare(AccountModel lhs, AccountModel rhs) {
			return Compare.compareIntsAscending(lhs.index, rhs.index);
		}
	};

	Comparator<AccountModel> BY_MODEL_INDEX_Y = new Comparator<AccountModel>() {
		@Override
		public int compare(AccountModel lhs, AccountModel rhs) {
			return Compare.compareIntsOrdered(lhs.index, rhs.index);
		}
	};

	Comparator<Bookmark> BY_BOOKMARK_ORDER = new Comparator<Bookmark>() {
		@Override
		public int compare(Bookmark lhs, Bookmark rhs) {
			return Compare.compareLongsDefault(lhs.ordering, rhs.ordering);
		}
	};

	Comparator<FolderRow> BY_FOLDER_ORDER = new Comparator<FolderRow>() {
		@Override
		public int compare(FolderRow lhs, FolderRow rhs) {
			return Compare.compareLongsDefault(lhs.ordering, rhs.ordering);
		}
	};

	Comparator<Bookmark> BY_BOOKMARK_ORDER_C = new Comparator<Bookmark>() {
		@Override
		public int compare(Bookmark lhs, Bookmark rhs) {
			return Compare.compareLongs(lhs.ordering, rhs.ordering);
		}
	};

	Comparator<RecentFolder> BY_RECENT_D = new Comparator<RecentFolder>() {
		@Override
		public int compare(RecentFolder lhs, RecentFolder rhs) {
			return Compare.compareDatesDescending(lhs.timestamp, rhs.timestamp);
		}
	};

	Comparator<SectionRow> BY_SECTION_ORDER = new Comparator<SectionRow>() {
		@Override
		public int compare(SectionRow lhs, SectionRow rhs) {
			return Compare.compareLongsAscending(lhs.ordering, rhs.ordering);
		}
	};

	Comparator<CategoryRow> BY_CATEGORY_ORDER = new Comparator<CategoryRow>() {
		@Override
		public int compare(CategoryRow lhs, CategoryRow rhs) {
			return Compare.compareLongsAscending(lhs.ordering, rhs.ordering);
		}
	};

	/**
	 * Compares displayNames segment by segment with the inherited NATURAL_STRING order, and the
	 * first differing segment decides. If one list is a prefix of the other, the shorter sorts
	 * first: ["Inbox"] comes before ["Inbox", "Work"], since the loop runs one step, finds
	 * equality, and then 1 < 2 gives -1.
	 */
	Comparator<FolderNode> BY_PATH_SEGMENTS = new Comparator<FolderNode>() {
		@Override
		public int compare(FolderNode lhs, FolderNode rhs) {
			int lhsCount = lhs.displayNames.size();
			int rhsCount = rhs.displayNames.size();
			int lengthD = Math.min(lhsCount, rhsCount);

			for (int i = 0; i < lengthD; i++) {
				String lhsName = lhs.displayNames.get(i);
				String rhsName = rhs.displayNames.get(i);

				int v = NATURAL_STRING.compare(lhsName, rhsName);
				if (v != 0) {
					return v;
				}
			}

			// Only reached when every shared segment is equal; equal lengths then mean equal
			// paths.
			if (lhsCount > rhsCount) {
				return 1;
			} else if (lhsCount < rhsCount) {
				return -1;
			} else {
				return 0;
			}
		}
	};

	/**
	 * Both mailbox comparators use the same ascending string helper, one on name and one on email.
	 */
	Comparator<SaneBoxMailboxRow> BY_MAILBOX_NAME = new Comparator<SaneBoxMailboxRow>() {
		@Override
		public int compare(SaneBoxMailboxRow lhs, SaneBoxMailboxRow rhs) {
			return Compare.compareStringsAscending(lhs.name, rhs.name);
		}
	};

	Comparator<SaneBoxMailboxRow> BY_MAILBOX_EMAIL = new Comparator<SaneBoxMailboxRow>() {
		@Override
		public int compare(SaneBoxMailboxRow lhs, SaneBoxMailboxRow rhs) {
			return Compare.compareStringsAscending(lhs.email, rhs.email);
		}
	};
}
