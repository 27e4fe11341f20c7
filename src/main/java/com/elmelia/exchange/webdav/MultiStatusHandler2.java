/*
 * Builds a MultiStatus model from a WebDAV multistatus XML reply while the parent handler parses
 * it. startElement creates a new MultiStatus when the root element opens. Each time a response or
 * repl element closes, onElementEnd turns the element tree gathered by the parent into a Response
 * or a ResponseDescription. A response is added to the list unless handleResponse, which
 * subclasses override, returns true. The currentResponse field is shared by readResponse and
 * onElementEnd.
 */
package com.elmelia.exchange.webdav;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import app.dav.MessageProperties;
import app.dav.MultiStatus;
import app.dav.PropStat;
import app.dav.Response;
import app.dav.ResponseDescription;

public class MultiStatusHandler2 extends XmlTreeHandler {

	/**
	 * Null until a /multistatus element starts, and replaced on each such start, so it holds only
	 * the most recent reply.
	 */
	public MultiStatus multiStatus;
	private Response currentResponse;

	/**
	 * Copies each child of the prop element into the property store, keyed by element name with
	 * its text as the value.
	 */
	private MessageProperties readProperties(XmlElement propstat) {
		MessageProperties properties = new MessageProperties();
		for (XmlElement property : propstat.children) {
			properties.properties.put(property.name, property.value);
		}
		return properties;
	}

	private PropStat readPropstat(XmlElement propstat) {
		PropStat propStat = new PropStat();
		for (XmlElement child : propstat.children) {
			// A repeated prop or status child overwrites the earlier one, so only the last of each
			// is kept.
			if (child.name.equals("prop")) {
				propStat.properties = readProperties(child);
			} else if (child.name.equals("status")) {
				propStat.statusLine = child.value;
			}
		}
		return propStat;
	}

	/**
	 * Only the collblob child is read; text stays null when the repl element has none.
	 */
	private ResponseDescription readReplInfo(XmlElement repl) {
		ResponseDescription replInfo = new ResponseDescription();
		for (XmlElement child : repl.children) {
			if (child.name.equals("collblob")) {
				replInfo.text = child.value;
			}
		}
		return replInfo;
	}

	/**
	 * Children are matched by name alone; the status text goes into etag, changetype into status,
	 * and a later propstat replaces an earlier one.
	 */
	private Response readResponse(XmlElement response) {
		currentResponse = new Response();
		for (XmlElement child : response.children) {
			if (child.name.equals("href")) {
				currentResponse.href = child.value;
			} else if (child.name.equals("status")) {
				currentResponse.etag = child.value;
			} else if (child.name.equals("propstat")) {
				currentResponse.propStat = readPropstat(child);
			} else if (child.name.equals("changetype")) {
				currentResponse.status = child.value;
			}
		}
		return currentResponse;
	}

	@Override
	protected void onElementEnd(String uri, String localName, String qName) throws SAXException {
		XmlElement current = getCurrent();
		if (isPath("/multistatus/response")) {
			// The new Response is stored in currentResponse before handleResponse sees it, and is
			// collected only when handleResponse returns false.
			if (!handleResponse(currentResponse = readResponse(current))) {
				multiStatus.responses.add(currentResponse);
			}
		} else if (isPath("/multistatus/repl")) {
			multiStatus.description = readReplInfo(current);
		}
	}

	// Returns true when the response was consumed and should not be collected.
	public boolean handleResponse(Response response) {
		return false;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (isPath("/multistatus")) {
			multiStatus = new MultiStatus();
		}
	}
}
