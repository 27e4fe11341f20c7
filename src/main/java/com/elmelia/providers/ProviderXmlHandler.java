/*
 * Builds ProviderDefinition objects from start tags of the providers XML. Each "provider" element
 * starts a new definition, and later "pattern" and "item" elements attach to the most recent one.
 * A pattern or item that comes before any provider therefore has no definition to attach to.
 * Element names other than these three are ignored.
 */
package com.elmelia.providers;

import com.elmelia.XmlPullReader;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ProviderXmlHandler extends XmlPullReader {
	private ProviderDefinition currentProvider;
	private ArrayList<ProviderDefinition> providers = new ArrayList<ProviderDefinition>();

	public ArrayList<ProviderDefinition> getProviders() {
		return providers;
	}

	@Override
	protected void processStartElement(XmlPullParser xpp) {
		String name = xpp.getName();
		Map<String, String> attributes = getAttributes(xpp);

		if (name.equals("provider")) {
			currentProvider = new ProviderDefinition();
			providers.add(currentProvider);

		} else if (name.equals("pattern")) {
			currentProvider.addPattern(attributes.get("value"));

		} else if (name.equals("item")) {
			ProviderSettings settings = new ProviderSettings();

			settings.protocol = attributes.get("protocol");
			settings.host = attributes.get("host");

			// The value -1 is passed to parseIntOr as the port fallback. The boolean and keepAlive
			// parses fall back to the field's current default, such as keepAlive 60.
			settings.port = AppUtils.parseIntOr(attributes.get("port"),
					-1);

			settings.ssl = AppUtils.parseBooleanOr(attributes.get("ssl"),
					settings.ssl);

			settings.keepAlive = AppUtils.parseIntOr(
					attributes.get("keepAlive"), settings.keepAlive);

			settings.obsolete_loginByEmail = AppUtils.parseBooleanOr(
					attributes.get("loginByEmail"), settings.obsolete_loginByEmail);

			settings.loginTemplate = attributes.get("loginTemplate");

			settings.pop3beforeSmtp = AppUtils.parseBooleanOr(
					attributes.get("pop3beforeSmtp"), settings.pop3beforeSmtp);

			currentProvider.addSettings(settings);
		}
	}

}
