package com.elmelia.activity.messagecompose;

import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.models.MessageDraft;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

/**
 * Reply-To list for compose. STATE_AUTO means it follows the account's reply-to setting, and
 * STATE_NONE means the addresses were given explicitly. Public changes notify onListChanged,
 * except addAddress.
 */
public abstract class ReplyToList {
	private static final int STATE_NONE = 0;
	private static final int STATE_AUTO = 8;
	private List<String> replyToList = AndroidUtils.newArrayList();
	private int state;

	/**
	 * Both empty does nothing. Only the new one adds it (once), and only the old one removes it. If the
	 * old one is not listed, the new one is appended unless already listed. Otherwise it is replaced in place, keeping
	 * its position.
	 */
	private void replaceAddress(String from, String to) {
		from = normalizeAddress(from);
		to = normalizeAddress(to);
		if (StringUtils.isNullOrEmpty(from)) {
			if (StringUtils.isNullOrEmpty(to) || replyToList.contains(to)) {
				return;
			}
			addAddress(to);
			return;
		}

		if (StringUtils.isNullOrEmpty(to)) {
			removeAddress(from);
			return;
		}

		int i = replyToList.indexOf(from);
		if (i == -1) {
			if (!replyToList.contains(to)) {
				addAddress(to);
			}
			return;
		}

		replyToList.set(i, to);
	}

	/**
	 * The form the compose fields give a named address back in (the name quoted where it needs it), so
	 * the account's address as typed and the same one read back from a draft compare equal.
	 */
	private String normalizeAddress(String address) {
		Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(address == null ? "" : address);
		if (tokens.length != 1 || StringUtils.isNullOrEmpty(tokens[0].getName())) {
			return address;
		}
		return tokens[0].toString();
	}

	/**
	 * Null when no account preferences exist for that address.
	 */
	private String getReplyToFor(String fromAddress) {
		AccountPreferences preferences = AccountPreferences.forEmail(fromAddress);
		if (preferences == null) {
			return null;
		}

		return preferences.replyTo;
	}

	/**
	 * Only the first equal entry goes. The break also avoids ConcurrentModificationException from
	 * removing during for-each.
	 */
	private void removeAddress(String address) {
		for (String e : replyToList) {
			if (AndroidUtils.equal(e, address)) {
				replyToList.remove(e);
				break;
			}
		}
	}

	private void notifyChanged() {
		onListChanged(state, replyToList);
	}

	public void addAddress(String email) {
		String e = normalizeAddress(email);
		replyToList.add(e);
	}

	public void replaceReplyTo(String fromOld, String fromNew) {
		String from = getReplyToFor(fromOld);
		String to = getReplyToFor(fromNew);
		replaceAddress(from, to);

		notifyChanged();
	}

	public void addAccountReplyTo(String fromAddress) {
		AccountPreferences preferences = AccountPreferences.forEmail(fromAddress);
		if (preferences != null && !StringUtils.isNullOrEmpty(preferences.replyTo)) {
			String e = normalizeAddress(preferences.replyTo);
			replyToList.add(e);
		}
		// Set to STATE_AUTO even when the account has no reply-to.
		state = STATE_AUTO;

		notifyChanged();
	}

	public List<String> getReplyToList() {
		return replyToList;
	}

	protected abstract void onListChanged(int state, List<String> replyToList);

	/**
	 * The finally block notifies on every return path. message.from must hold at least one
	 * address.
	 */
	public void loadFrom(MessageDraft message) {
		replyToList.clear();

		String fromAddress = message.from[0];
		AccountPreferences preferences = AccountPreferences.forEmail(fromAddress);

		try {
			if (message.replyTo == null) {
				state = STATE_AUTO;
				return;
			}

			if (message.replyTo.length == 0) {
				state = STATE_AUTO;
				return;
			}

			// A single reply-to equal to the account's setting counts as automatic, not explicit.
			if (message.replyTo.length == 1 && preferences != null && AndroidUtils.equal(normalizeAddress(message.replyTo[0]), normalizeAddress(preferences.replyTo))) {
				state = STATE_AUTO;

				String e = normalizeAddress(preferences.replyTo);
				replyToList.add(e);
				return;
			}

			state = STATE_NONE;

			for (String address : message.replyTo) {
				String e = normalizeAddress(address);
				replyToList.add(e);
			}
		} finally {
			notifyChanged();
		}
	}

	public void resetState() {
		state = STATE_NONE;
		notifyChanged();
	}
}
