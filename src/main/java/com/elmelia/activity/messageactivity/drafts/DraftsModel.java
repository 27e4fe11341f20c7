/*
 * Keeps the drafts list for one account and tells a listener after every change. Incoming
 * MessageDraft objects are filtered by account name and converted to SignatureText. They are then
 * appended, or they replace the entry with the same id. Removal works either by string ids or by
 * the SignatureText object itself. getDrafts returns the live list, which the adapter reads
 * directly.
 */
package com.elmelia.activity.messageactivity.drafts;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import app.mail.listeners.ChangeListener;
import com.elmelia.ComposeMessageData;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.SignatureText;
import com.elmelia.utils.AppUtils;

import java.util.List;
import java.util.Set;

public class DraftsModel {
	private String account;
	private List<SignatureText> drafts = AndroidUtils.newArrayList();
	private ChangeListener listener;

	public DraftsModel(String account, ChangeListener listener) {
		this.account = account;
		this.listener = listener;
	}

	private SignatureText toDraft(MessageDraft draft) {
		return SignatureText.fromInfo(draft);
	}

	private List<SignatureText> findDrafts(String[] ids) {
		List<SignatureText> acc = AndroidUtils.newArrayList();

		Set<String> ss = AppUtils.toStringSet(ids);
		for (SignatureText signature : drafts) {
			// Ids are compared as strings, so a draft with id 42 matches "42" in the array.
			if (!ss.contains("" + signature.id)) {
				continue;
			}
			acc.add(signature);
		}

		return acc;
	}

	private void notifyChanged() {
		listener.onChanged();
	}

	private boolean isForAccount(final MessageDraft draft) {
		return StringUtils.equals(draft.accountName, account);
	}

	public List<SignatureText> getDrafts() {
		return drafts;
	}

	protected void addDraft(final MessageDraft draft) {
		// A draft for another account is ignored and the listener is not notified.
		if (!isForAccount(draft)) {
			return;
		}

		drafts.add(toDraft(draft));
		notifyChanged();
	}

	protected void removeDrafts(final String[] uids) {
		List<SignatureText> ds = findDrafts(uids);
		drafts.removeAll(ds);
		notifyChanged();
	}

	public void updateDraft(final MessageDraft draft) {
		if (!isForAccount(draft)) {
			return;
		}

		// Only the first entry with a matching id is replaced. If no entry matches, nothing is
		// added, but the listener is still notified.
		for (int i = 0; i < drafts.size(); i++) {
			SignatureText x = drafts.get(i);
			if (x.id == draft.id) {
				drafts.set(i, toDraft(draft));
				break;
			}
		}
		notifyChanged();
	}

	public void addAllFrom(ComposeMessageData state) {
		// No account filter and no duplicate check apply here, unlike addDraft.
		drafts.addAll(state.signatures);
		notifyChanged();
	}

	public void removeDraft(final SignatureText draft) {
		drafts.remove(draft);
		notifyChanged();
	}
}
