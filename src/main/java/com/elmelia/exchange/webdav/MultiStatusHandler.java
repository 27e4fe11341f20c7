/*
 * Builds a MultiStatus from a streamed XML reply, letting XmlTreeHandler assemble element trees
 * and acting as each element closes. Opening /multistatus creates a fresh result. When
 * /multistatus/response ends, its subtree becomes a Response with its propstat and properties.
 * When /multistatus/repl ends, its collblob child becomes the description. Every parsed response
 * then goes through shouldSkip, which subclasses can override to filter; here it keeps them all.
 */
package com.elmelia.exchange.webdav;

import app.dav.MessageProperties;
import app.dav.MultiStatus;
import app.dav.PropStat;
import app.dav.Response;
import app.dav.ResponseDescription;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MultiStatusHandler extends XmlTreeHandler {

	/**
	 * Null until a multistatus element starts, and replaced each time one does.
	 */
	public MultiStatus result;
	private Response currentResponse;

	private MessageProperties parseProperties(XmlElement element) {
		MessageProperties properties = new MessageProperties();

		for (XmlElement child : element.children) {
			// Properties are keyed by local name only, so namespace prefixes are lost.
			properties.properties.put(child.name, child.value);
		}

		return properties;
	}

	private PropStat parsePropStat(XmlElement element) {
		PropStat propStat = new PropStat();

		for (XmlElement child : element.children) {
			if (child.name.equals("prop")) {
				propStat.properties = parseProperties(child);
			} else if (child.name.equals("status")) {
				propStat.statusLine = child.value;
			}
		}

		return propStat;
	}

	private ResponseDescription parseCollectionBlob(XmlElement element) {
		ResponseDescription description = new ResponseDescription();

		for (XmlElement child : element.children) {
			if (child.name.equals("collblob")) {
				description.text = child.value;
			}
		}

		return description;
	}

	private Response parseResponse(XmlElement element) {
		currentResponse = new Response();

		for (XmlElement child : element.children) {
			if (child.name.equals("href")) {
				currentResponse.href = child.value;
			} else if (child.name.equals("status")) {
				// The status element's text goes into etag, and the changetype element's text goes
				// into status.
				currentResponse.etag = child.value;
			} else if (child.name.equals("propstat")) {
				currentResponse.propStat = parsePropStat(child);
			} else if (child.name.equals("changetype")) {
				currentResponse.status = child.value;
			}
		}

		return currentResponse;
	}

	@Override
	protected void onElementEnd(String namespace, String localName, String qualifiedName) throws SAXException {
		XmlElement element = getCurrent();

		// The hook runs before the element is popped, so the path still ends with the closing
		// element's own name.
		if (isPath("/multistatus/response")) {
			currentResponse = parseResponse(element);

			boolean added = !shouldSkip(currentResponse);

			if (added) {
				result.responses.add(currentResponse);
			}
		} else if (isPath("/multistatus/repl")) {
			result.description = parseCollectionBlob(element);
		}
	}

	public boolean shouldSkip(Response item) {
		return false;
	}

	@Override
	public void startElement(String namespace, String localName, String qualifiedName, Attributes attributes) throws SAXException {
		// The superclass pushes the element first, so the path checked next already includes it.
		super.startElement(namespace, localName, qualifiedName, attributes);

		if (isPath("/multistatus")) {
			result = new MultiStatus();
		}
	}

}
