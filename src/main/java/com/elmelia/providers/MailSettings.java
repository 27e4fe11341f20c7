/*
 * Resolves mail server settings for an email address. getLoginSettings returns the incoming and
 * outgoing settings stored for an existing account. getSetupSettings merges provider lists from a
 * remote request and from a bundled XML resource, with remote entries first and no entry repeated
 * that equals an earlier one. If the remote request fails, the error is logged and only the local
 * list is returned. Both sources go through getProviderSettings, which keeps the items of every
 * provider section whose pattern matches the address and puts the address's domain into each host.
 */
package com.elmelia.providers;

import android.content.res.XmlResourceParser;

import com.google.inject.Inject;
import com.elmelia.IMyResources;
import com.elmelia.Version;
import com.elmelia.dependency.Di;
import com.elmelia.diag.Track;
import com.elmelia.models.Account;
import com.elmelia.models.UsedSettingsRepository;
import com.elmelia.utils.EmailUtils;
import com.elmelia.web.WebProtocol;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MailSettings {

	private IMyResources _res;

	@Inject
	public MailSettings(IMyResources res) {
		_res = res;
	}

	public SettingsPair getLoginSettings(String accountEmail) {
		UsedSettingsRepository usedSettingsRepository = new UsedSettingsRepository();

		Account account = Di.getAccounts().getByEmail(accountEmail);
		
		SettingsPair settings = new SettingsPair();
		// Both entries are looked up by the ids stored on the account.
		settings.incoming = usedSettingsRepository.getById(account.incomingId);
		settings.outgoing = usedSettingsRepository.getById(account.outgoingId);
		return settings;
	}

	public ArrayList<ProviderSettings> getSetupSettings(String email) {
		ArrayList<ProviderSettings> settings = new ArrayList<ProviderSettings>();
		try {
			// The remote list goes in first, so its entries come before the local ones.
			addNew(settings, getRemoteProviderSettings(email));
		} catch(Exception e) {
			Track.it(e);
		}
		
		addNew(settings, getLocalSetupSettings(email));
		
		return settings;
	}

	/**
	 * Appends each entry of from that equals none of the entries already in to, keeping their
	 * order. New entries are collected in nuevo and added only at the end, so they are compared
	 * against the original contents of to, not against each other.
	 */
	private void addNew(ArrayList<ProviderSettings> to, ArrayList<ProviderSettings> from) {
		ArrayList<ProviderSettings> nuevo = new ArrayList<ProviderSettings>();
		for (ProviderSettings f : from) {
			boolean found=false;
			for (ProviderSettings t : to) {
				if (f.equals(t)) {
					found=true;
				}
			}
			if (!found) {
				nuevo.add(f);
			}
		}
		to.addAll(nuevo);
	}
	
	public ArrayList<ProviderSettings> getLocalSetupSettings(String email) {
		XmlResourceParser parser;
		try {
			parser = Di.getAppContext().getResources().getXml(_res.xml_providers());
		} catch(Exception e) {
			// A resource that cannot be read is rethrown unchecked, while a remote failure is only
			// logged.
			throw new RuntimeException("Cann't read internal asset.", e);
		}

		try {
			return getProviderSettings(email, parser);
		} finally {
			parser.close();
		}
	}

	private ArrayList<ProviderSettings> getRemoteProviderSettings(String email) throws Exception {
		Version version = new Version();
		// The request sends the app's version name and the address's domain.
		String providersXml = new WebProtocol().getProviderSettings(version.versionName, EmailUtils.getDomain(email));

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		Reader providersXmlReader = new StringReader(providersXml);
		try {
			parser.setInput(providersXmlReader);
			return getProviderSettings(email, parser);
		} finally {
			providersXmlReader.close();
		}
	}

	private ArrayList<ProviderSettings> getProviderSettings(String email, XmlPullParser parser) {
		ArrayList<ProviderSettings> settingsArr = new ArrayList<ProviderSettings>();
		String domain = EmailUtils.getDomain(email);

		MailSettingsXmlReader providerXmlReader = new MailSettingsXmlReader();

		try {
			providerXmlReader.processDocument(parser);
		} catch(Exception e) {
			throw new RuntimeException("Invalid provider xml.", e);
		}

		// A section adds its items once for each of its patterns that matches, so two matching
		// patterns add them twice.
		for (ProviderSection section : providerXmlReader.getProviderSections()) {
			for (String pattern : section.getPatterns()) {
				if (matches(email, pattern)) {
					settingsArr.addAll(section.getItems());
				}
			}
		}

		for (ProviderSettings item : settingsArr) {
			// "{domain}" in a host is replaced with the address's domain: if the domain is
			// example.com, "mail.{domain}" becomes "mail.example.com".
			item.host = item.host.replace("{domain}", domain);
		}

		return settingsArr;
	}

	private boolean matches(String email, String domain) {
		return email.toLowerCase().matches(".*@" + domain.replace(".", "\\.") + "(\\..*|$)");
	}

}
