/*
 * Bundles the readers, writers, filter, summarizer and change handlers that describe one setting;
 * a null valueReader means no app-wide value, and a null accountChangeHandler means editing in
 * place.
 */
package com.elmelia.preferences.commons;

public class PreferenceSpec<Preferences, AccountPreferences, AccountIdentity> {
	public PreferenceReader<Preferences> valueReader;
	public PreferenceWriter<Preferences> valueWriter;
	public AccountFilter<AccountIdentity> accountFilter;
	public AccountValueReader<AccountPreferences> accountValueReader;
	public AccountValueWriter<AccountPreferences> accountValueWriter;
	public ValueSummarizer valueSummarizer;
	public AccountValueChanger<AccountIdentity> accountChangeHandler;
	public AccountValueChanger<AccountIdentity> singleAccountChangeHandler;
}
