/*
 * Collects the text of each postalcode element from a pulled XML document, in document order. The
 * start handler records the current element name, and the text handler appends text only while
 * that name is postalcode.
 */
package com.jalnetor.ads.postal;

import com.jalnetor.commons.xml.XmlResponseHandler;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class FindNearbyPostalCodesResponse extends XmlResponseHandler {
	private String _name;
	private ArrayList<String> _postalCodes = new ArrayList<String>();

	public ArrayList<String> getPostalCodes() {
		return _postalCodes;
	}

	@Override
	protected void processStartElement(XmlPullParser parser) {
		_name = parser.getName();
	}

	@Override
	protected void processText(XmlPullParser parser) {
		String text = parser.getText();
		if ("postalcode".equals(_name)) {
			_postalCodes.add(text);
		}
	}

}
