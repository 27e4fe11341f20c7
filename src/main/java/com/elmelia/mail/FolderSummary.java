/*
 * Holds what one folder summary gathers through the SummarySink callbacks: a current and a
 * previous MailValue, a list of Attachment2 models, one NamedFile and one FilePair. Callers feed
 * it through setCurrentItem, setPreviousItem, addModel, addExtraModel and set, then read it back
 * through the getters. The getters query the stored items on each call and treat a missing item as
 * empty, giving null text or a zero count.
 */
package com.elmelia.mail;

import app.files.model.FilePair;
import app.files.model.NamedFile;

import com.elmelia.models.Attachment2;

import java.io.IOException;
import java.util.ArrayList;

import javax.mail.MessagingException;
import javax.mail.internet.ParseException;

public class FolderSummary implements SummarySink {

	private MailValue previousItem;
	private MailValue currentItem;
	/**
	 * Both addModel and addExtraModel append here in call order; getModels returns this same list
	 * rather than a copy, so a caller's changes to it show up here.
	 */
	private ArrayList<Attachment2> models = new ArrayList<Attachment2>();
	private NamedFile primaryValue;
	private FilePair secondaryValue;

	/**
	 * The three read helpers let every getter run before its item is set: a null item gives null
	 * or 0 instead of a call on null, and the MailValue is asked again on each call rather than
	 * cached.
	 */
	private String readText(MailValue item) throws ParseException, MessagingException {
		if (item == null) {
			return null;
		}
		return item.getText();
	}

	private int readCount(MailValue item) throws MessagingException {
		if (item == null) {
			return 0;
		}
		return item.getCount();
	}

	private String readName(MailValue item) throws IOException, MessagingException {
		if (item == null) {
			return null;
		}

		return item.getName();
	}

	@Override
	public void setCurrentItem(MailValue item) {
		currentItem = item;
	}

	@Override
	public void addModel(Attachment2 model) {
		models.add(model);
	}

	@Override
	public void setPreviousItem(MailValue item) {
		previousItem = item;
	}

	@Override
	public void addExtraModel(Attachment2 model) {
		models.add(model);
	}

	public ArrayList<Attachment2> getModels() {
		return models;
	}

	public int getCurrentCount() throws MessagingException {
		return readCount(currentItem);
	}

	/**
	 * Returns the item's name through readName, while getCurrentName returns its text through
	 * readText; the previous-item getters pair up the same way.
	 */
	public String getCurrentText() throws IOException, MessagingException {
		return readName(currentItem);
	}

	public String getCurrentName() throws ParseException, MessagingException {
		return readText(currentItem);
	}

	public NamedFile getPrimaryValue() {
		return primaryValue;
	}

	public FilePair getSecondaryValue() {
		return secondaryValue;
	}

	public int getPreviousCount() throws MessagingException {
		return readCount(previousItem);
	}

	public String getPreviousText() throws IOException, MessagingException {
		return readName(previousItem);
	}

	public String getPreviousName() throws ParseException, MessagingException {
		return readText(previousItem);
	}

	/**
	 * Sum of both counts, with an unset item counting as 0; e.g. current 5 and previous unset
	 * gives 5.
	 */
	public int getTotalCount() throws MessagingException {
		return getCurrentCount() + getPreviousCount();
	}

	@Override
	public void set(Object attachment) {
		if (attachment instanceof NamedFile) {
			primaryValue = (NamedFile) attachment;
		} else if (attachment instanceof FilePair) {
			secondaryValue = (FilePair) attachment;
		}
	}
}
