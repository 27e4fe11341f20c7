/*
 * SAX handler that builds an XmlElement tree while tracking the open elements as a slash-joined
 * path of local names, such as /multistatus/response. startElement attaches each new element under
 * the top of the stack and pushes it. endElement stores the buffered text as the element's value,
 * calls the onElementEnd hook while the path still includes that element, then clears the text and
 * pops it. Subclasses use isPath and getCurrent inside the hook.
 */
package com.elmelia.exchange.webdav;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlTreeHandler extends DefaultHandler {

	public XmlElement root;
	private XmlElement current;
	/**
	 * One buffer for all elements, cleared only when an element ends. In <a>x<b>y</b>z</a>, b's
	 * value is "xy" and a's value is "z".
	 */
	private final StringBuilder text = new StringBuilder();
	private ArrayList<XmlElement> stack = new ArrayList<XmlElement>();
	private String path = "";

	private void updatePath() {
		StringBuilder sb = new StringBuilder();

		for (XmlElement item : stack) {
			sb.append("/");
			sb.append(item.name);
		}

		this.path = sb.toString();
	}

	public XmlElement getCurrent() {
		return current;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		text.append(ch, start, length);
	}

	protected String getText() {
		// Trimming drops the indentation and newlines around the text.
		return text.toString().trim();
	}

	protected boolean isPath(String path) {
		return this.path.equals(path);
	}

	protected void onElementEnd(String namespace, String localName, String qualifiedName) throws SAXException {
		return;
	}

	@Override
	public void endElement(String namespace, String localName, String qualifiedName) throws SAXException {
		XmlElement element = stack.get(stack.size() - 1);
		current = element;
		// The value is set before the hook runs, so subclasses see the text in onElementEnd.
		current.value = getText();

		onElementEnd(namespace, localName, qualifiedName);

		text.setLength(0);
		stack.remove(stack.size() - 1);

		updatePath();
	}

	@Override
	public void startElement(String namespace, String localName, String qualifiedName, Attributes attributes) throws SAXException {
		current = new XmlElement();
		current.namespace = namespace;
		current.name = localName;
		current.qualifiedName = qualifiedName;
		current.attributes = attributes;

		if (stack.size() == 0) {
			// The first element opened becomes the root; every later element is added as a child
			// of the element on top of the stack.
			root = current;
		}

		if (stack.size() != 0) {
			stack.get(stack.size() - 1).children.add(current);
		}

		stack.add(current);

		updatePath();
	}
}
