/*
 * Mutable set of mail filter criteria for one account email and folder path, stored by
 * MailFilterDao. An id of -1 marks a filter that has not been saved. clone makes a shallow field
 * copy, and equals compares every field by reflection.
 */
package com.elmelia.filter;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

public class MailFilter implements Cloneable {

	/**
	 * -1 means not yet stored; MailFilterDao.save inserts such a filter and then sets the new id.
	 */
	public int id = -1;

	public String email;
	public String path;
	public String sender;
	public String receiver;
	public String subject;
	public String body;
	public boolean flagged;
	public boolean read;
	public boolean unread;
	public boolean withAttachments;
	public boolean spam;
	public boolean notSpam;
	public Integer categoryId;

	/**
	 * Only sender, subject, receiver, body and the flags flagged, read, unread, withAttachments
	 * and spam decide emptiness. email, path, notSpam and categoryId are not checked, so a filter
	 * with only those set still counts as empty.
	 */
	public boolean isEmpty() {
		if (!StringUtils.isNullOrEmpty(sender)) {
			return false;
		}

		if (!StringUtils.isNullOrEmpty(subject)) {
			return false;
		}

		if (!StringUtils.isNullOrEmpty(receiver)) {
			return false;
		}

		if (!StringUtils.isNullOrEmpty(body)) {
			return false;
		}

		return (
			!flagged &&
			!read &&
			!unread &&
			!withAttachments &&
			!spam
		);
	}

	@Override
	public Object clone() {
		try {
			// The class implements Cloneable, so super.clone succeeds; the catch only turns the
			// checked exception into an unchecked one.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MailFilter)) {
			return false;
		}

		try {
			// A reflection failure is logged through Track and then rethrown unchecked, not
			// treated as "not equal".
			return ReflectionUtils.equalsByFields(this, obj);
		} catch (Exception e) {
			Track.it(e);
			throw new RuntimeException(e);
		}
	}

}
