/*
 * Holds one account list row: id, email, nickname and new-mail flag, all set once with no setters,
 * and chooses the name to show.
 */
package com.elmelia.activity.home;

public class HomeActivityAccount {
	private int _accountId;
	private String _email;
	private String _nickname;
	private boolean _hasNewMail;
	
	public HomeActivityAccount(int accountId, String email, String nickname, boolean hasNewMail) {
		_accountId = accountId;
		_email = email;
		_nickname = nickname;
		_hasNewMail = hasNewMail;
	}
	
	public int getAccountId() {
		return _accountId;
	}
	
	public String getEmail() {
		return _email;
	}
	
	public String getNickname() {
		return _nickname;
	}
	
	public boolean hasNewMail() {
		return _hasNewMail;
	}
	
	/**
	 * Falls back to the email when the nickname is null, empty or whitespace only; a nickname of "
	 * " yields the email, while " Work " is returned untrimmed.
	 */
	public String getDisplayName() {
		if(_nickname == null) {
			return _email;
		}
		return _nickname.trim().equals("") ? _email : _nickname;
	}
}
