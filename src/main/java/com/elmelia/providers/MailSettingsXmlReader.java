/*
 * Pull-parser handler that builds a list of provider sections from start elements only. A
 * "provider" element opens a new section, and every later "pattern" and "item" element is attached
 * to the section opened most recently. An item's port gets -1 as the conversion's fallback, and
 * ssl, keepAlive and loginByEmail get the object's own initial values.
 */
package com.elmelia.providers;

import com.elmelia.XmlPullReader;
import com.elmelia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class MailSettingsXmlReader extends XmlPullReader {
	
	/**
	 * The section opened by the latest "provider" element.
	 */
	private ProviderSection _providerSection;
	private ArrayList<ProviderSection> _sections=new ArrayList<ProviderSection>();

	public ArrayList<ProviderSection> getProviderSections() {
		return _sections;
	}

	@Override
	protected void processStartElement(XmlPullParser parser) {
		String data;
		String item;
		HashMap<String, String> attributes;
		
		item=parser.getName();
		attributes=getAttributes(parser);

		if (item.equals("provider")) {
			_providerSection = new ProviderSection();
			_sections.add( _providerSection );
		}
		else if (item.equals("pattern")) {
			data = attributes.get("value");

			_providerSection.addPattern(data);
		}
		else if (item.equals("item")) {
			ProviderSettings providerSettings = new ProviderSettings();
			providerSettings.protocol = attributes.get("protocol");
			providerSettings.host = attributes.get("host");
			providerSettings.port = Utils.toInteger(attributes.get("port"), -1);
			providerSettings.ssl = Utils.toBoolean(attributes.get("ssl"), providerSettings.ssl);
			providerSettings.keepAlive = Utils.toInteger(attributes.get("keepAlive"), providerSettings.keepAlive);
			providerSettings.obsolete_loginByEmail = Utils.toBoolean(attributes.get("loginByEmail"), providerSettings.obsolete_loginByEmail);
			providerSettings.loginTemplate = attributes.get("loginTemplate");
			
			_providerSection.addItem(providerSettings);
		}
	}

}
