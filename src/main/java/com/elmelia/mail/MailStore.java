package com.elmelia.mail;

/**
 * The mail store AppUtils looks up; nothing calls a member on it yet.
 */
public interface MailStore {
}
