/*
 * Supplies the uid sets holding one account's seen, unseen, flagged, unflagged and deleted
 * messages, each chosen by email.
 */
package com.elmelia.models;

public interface IUidsHashSetFactory {
	public IUidsHashSet getSeen(String email);
	public IUidsHashSet getUnseen(String email);
	public IUidsHashSet getFlagged(String email);
	public IUidsHashSet getUnflagged(String email);
	public IUidsHashSet getDeleted(String email);
}
