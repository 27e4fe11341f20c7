/*
 * Helpers that let EWS result and collection objects be used as Iterable, for example in for-each
 * loops, through an unchecked generic cast. Each iterate overload passes its argument to cast,
 * which converts nothing. The only runtime check is the Iterable cast on return, so an object that
 * does not implement Iterable fails there with ClassCastException.
 */
package com.jalnetor.ews.base;

import microsoft.exchange.webservices.data.IFindItemsResults;
import microsoft.exchange.webservices.data.IPropertyDefinitionBase;
import microsoft.exchange.webservices.data.IPropertySet;
import microsoft.exchange.webservices.data.attachments.IAttachment;
import microsoft.exchange.webservices.data.attachments.IAttachmentCollection;
import microsoft.exchange.webservices.data.folders.IFindFoldersResults;
import microsoft.exchange.webservices.data.folders.IFolder;

public class Ews {
	@SuppressWarnings("unchecked")
	public static <T> T cast(Object arg) {
		return (T) arg;
	}

	public static Iterable<IFolder> iterate(IFindFoldersResults findFoldersResults) {
		return cast(findFoldersResults);
	}

	public static Iterable<IAttachment> iterate(IAttachmentCollection attachmentCollection) {
		return cast(attachmentCollection);
	}

	public static <T> Iterable<T> iterate(IFindItemsResults<T> findItemsResults) {
		return cast(findItemsResults);
	}

	public static Iterable<IPropertyDefinitionBase> iterate(IPropertySet ps) {
		return cast(ps);
	}
}
