/*
 * Builds empty DOM documents and turns a DOM tree into XML text or bytes. toXmlString gets an
 * XmlPullParser serializer from a SerializerFactory, which DependencyLocator finds on first use
 * and a static field then caches. It then walks the tree from the document element with writeNode
 * and writeChildren, which recurse into each other. toByteStream reuses that string and copies its
 * bytes into a ByteArrayOutputStream.
 */
package com.jalnetor.commons.xml;

import com.jalnetor.commons.dependency.DependencyLocator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class XmlUtils {

	/**
	 * Null until the first getSerializer call, then reused, so each later call gets a fresh
	 * serializer from this one factory.
	 */
	private static SerializerFactory serializerFactory;

	public static Document createDocument() throws FactoryConfigurationError, ParserConfigurationException {
		DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = df.newDocumentBuilder();
		return db.newDocument();
	}

	public static Document createNamespaceAwareDocument() throws FactoryConfigurationError,
			ParserConfigurationException {
		DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
		df.setNamespaceAware(true);
		DocumentBuilder db = df.newDocumentBuilder();
		return db.newDocument();
	}

	private static XmlSerializer getSerializer() throws XmlPullParserException {
		if (serializerFactory == null) {
			// Looked up once; later calls skip DependencyLocator.
			serializerFactory = DependencyLocator.getInstance3(SerializerFactory.class);
		}
		return serializerFactory.createSerializer();
	}

	private static void writeChildren(XmlSerializer s, Element e) throws IllegalArgumentException,
			IllegalStateException, IOException {

		NodeList nl = e.getChildNodes();

		for (int i = 0; i < nl.getLength(); ++i) {
			Node n = nl.item(i);
			writeNode(s, n);
		}

	}

	/**
	 * Handles element, attribute, CDATA and text nodes; any other node type, such as a comment or
	 * processing instruction, writes nothing.
	 */
	private static void writeNode(XmlSerializer s, Node n) throws IllegalArgumentException, IllegalStateException, IOException {

		if (n.getNodeType() == Node.ELEMENT_NODE) {

			s.startTag(n.getNamespaceURI(), n.getNodeName());
			NamedNodeMap attributes = n.getAttributes();
			// Attributes go out right after startTag and before any child, the only point where
			// XmlSerializer accepts them; each one goes through the ATTRIBUTE_NODE branch below.
			for (int i = 0; i < attributes.getLength(); ++i) {
				writeNode(s, attributes.item(i));
			}
			// Recursion depth follows element nesting: a root holding a child that holds text goes
			// three writeNode calls deep.
			writeChildren(s, (Element) n);
			s.endTag(n.getNamespaceURI(), n.getNodeName());

		} else

		if (n.getNodeType() == Node.ATTRIBUTE_NODE) {
			s.attribute(n.getNamespaceURI(), n.getNodeName(), n.getNodeValue());
		} else if (n.getNodeType() == Node.CDATA_SECTION_NODE) {
			s.cdsect(n.getNodeValue());
		} else if (n.getNodeType() == Node.TEXT_NODE) {
			s.text(n.getNodeValue());
		}
	}

	public static void appendText(Document doc, Element e, String text) {
		// A null text still adds an empty text node, so the element gets a child either way.
		e.appendChild(doc.createTextNode(text == null ? "" : text));
	}

	public static ByteArrayOutputStream toByteStream(Document doc) throws IllegalArgumentException,
			IllegalStateException, IOException {
		return writeToByteStream(doc);
	}

	private static ByteArrayOutputStream writeToByteStream(Document doc) throws IllegalArgumentException,
			IllegalStateException, IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// getBytes() with no argument encodes with the platform default charset, whatever the XML
		// declaration names.
		os.write(toXmlString(doc).getBytes());
		return os;
	}

	public static String toXmlString(Document doc) throws IllegalArgumentException, IllegalStateException, IOException {

		XmlSerializer s = null;

		try {
			s = getSerializer();
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		}

		StringWriter writer = new StringWriter();
		// Output builds up in the StringWriter, whose contents become the return value.
		s.setOutput(writer);

		// Writes the XML declaration with encoding UTF-8 and standalone set to yes.
		s.startDocument("UTF-8", true);

		Element documentElement = doc.getDocumentElement();
		// Only the document element's subtree is written; nodes that sit directly under the
		// document, outside the root, are left out.
		writeNode(s, documentElement);

		// endDocument closes any tags still open and flushes into writer before writer is read.
		s.endDocument();

		return writer.toString();
	}
}
