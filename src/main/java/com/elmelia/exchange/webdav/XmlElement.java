/*
 * Node of a parsed XML tree that holds its names, SAX attributes, trimmed text and children in
 * document order, with lookups by local name.
 */
package com.elmelia.exchange.webdav;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class XmlElement {

	public String namespace;
	public String name;
	public String qualifiedName;
	public String value;

	public Attributes attributes;
	public ArrayList<XmlElement> children = new ArrayList<XmlElement>();

	public XmlElement child(String name) {
		for (XmlElement child : children) {
			// Returns the first child with this local name, or null if none matches. childrenNamed
			// returns every match, or an empty list.
			if (child.name.equals(name)) {
				return child;
			}
		}
		
		return null;
	}
	
	public ArrayList<XmlElement> childrenNamed(String name) {
		ArrayList<XmlElement> result = new ArrayList<XmlElement>();

		for (XmlElement child : children) {
			if (child.name.equals(name)) {
				result.add(child);
			}
		}
		
		return result;
	}
	
	@Override
	public String toString() {
		return String.format("%s", qualifiedName);
	}
}
