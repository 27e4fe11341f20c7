/*
 * Finds mail server settings for an email address from two XML sources and from saved accounts.
 * Both sources go through parseProviders: ProviderXmlHandler turns the XML into provider
 * definitions, and the settings of every provider with a pattern matching the address's domain are
 * collected. getAll asks the remote auto-discover service first and then appends built-in entries
 * not already present, so remote results come first. getServers and getProtocol instead read the
 * saved account's incoming and outgoing ids and look them up in ProviderSettingsCache.
 */
package com.elmelia.providers;

import android.content.res.XmlResourceParser;

import app.remote.HttpRemoteApi;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.EmailAddressUtils;
import com.elmelia.XmlProvidersSource;
import com.elmelia.ProtocolNames;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.models.AccountModel;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.utils.AppUtils;
import com.google.inject.Inject;

import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProviderFinderImpl implements ProviderFinder {

	private XmlProvidersSource resources;

	@Inject
	public ProviderFinderImpl(XmlProvidersSource resources1) {
		resources = resources1;
	}

	/**
	 * Appends to all each entry of added that is not equal to any entry already in all. Entries
	 * are checked only against all as it was before this call, so two equal entries inside added
	 * are both appended.
	 */
	private void addMissing(List<ProviderSettings> all,
			List<ProviderSettings> added) {
		List<ProviderSettings> missing = AndroidUtils.newArrayList();
		for (ProviderSettings i : added) {
			boolean found = false;
			for (ProviderSettings j : all) {
				if (i.equals(j)) {
					found = true;
				}
			}
			if (!found) {
				missing.add(i);
			}
		}
		all.addAll(missing);
	}

	private List<ProviderSettings> parseProviders(String email, XmlPullParser x) {
		List<ProviderSettings> all = AndroidUtils.newArrayList();
		String domain = EmailAddressUtils.getDomain(email);

		// read xml
		ProviderXmlHandler xmlHandler = new ProviderXmlHandler();
		try {
			xmlHandler.processDocument(x);
		} catch (Exception er) {
			throw new RuntimeException("Invalid provider xml.", er);
		}

		// collect settings of matching providers
		for (ProviderDefinition providerDefinition : xmlHandler.getProviders()) {
			// A provider whose settings match through two of its patterns has its settings added
			// twice, because nothing removes duplicates here.
			for (String pattern : providerDefinition.getPatterns()) {
				if (!isDomainMatch(email, pattern)) {
					continue;
				}
				all.addAll(providerDefinition.getSettings());
			}
		}

		// replace domain names
		for (ProviderSettings settings : all) {
			settings.host = settings.host.replace("{domain}", domain);
		}

		return all;
	}

	/**
	 * Sends the app's version name and the address's domain to the remote API, then parses the
	 * returned XML string with the same matching as the built-in file. The reader is closed even
	 * when parsing throws.
	 */
	private List<ProviderSettings> fetchAutoDiscover(String email)
			throws Exception {
		HttpRemoteApi api = new HttpRemoteApi();

		String xml = api.findSettings(getConfig().versionName, EmailAddressUtils.getDomain(email));

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser x = factory.newPullParser();
		Reader reader = new StringReader(xml);
		try {
			x.setInput(reader);
			return parseProviders(email, x);
		} finally {
			reader.close();
		}
	}

	private static AppVersion getConfig() {
		return AppVersion.getInstance();
	}

	private boolean isDomainMatch(String email, String domain) {
		// the domain after '@', optionally followed by further labels
		String r = ".*@" + domain.replace(".", "\\.") + "(\\..*|$)";
		if (email.toLowerCase().matches(r)) {
			return true;
		}

		return false;
	}

	/**
	 * Loads the bundled providers XML resource whose id comes from XmlProvidersSource. A failure
	 * to obtain the parser is rethrown as a RuntimeException, and the parser is closed after
	 * parsing even on error.
	 */
	@Override
	public List<ProviderSettings> getBuiltIn(String email){
		XmlResourceParser x;
		try {
			x = ServiceLocator.getContext().getResources().getXml(resources.xml_providers());
		} catch (Exception er) {
			throw new RuntimeException("Cann't read internal asset.", er);
		}
		try {
			return parseProviders(email, x);
		} finally {
			x.close();
		}
	}

	/**
	 * If auto-discover fails, the exception is only reported through Track, so the result falls
	 * back to the built-in settings alone.
	 */
	@Override
	public List<ProviderSettings> getAll(String email) {
		 List<ProviderSettings> all = AndroidUtils.newArrayList();
		try {
			 List<ProviderSettings> fetched = fetchAutoDiscover(email);
			 addMissing(all, fetched);
		} catch (Exception ex) {
			Track.it(ex);
		}
		 List<ProviderSettings> fetched = getBuiltIn(email);
		addMissing(all, fetched);
		return all;
	}

	@Override
	public String getProtocol(String email) {
		if (email == null) {
			return null;
		}
		
		ProviderPair pair = getServers(email);
		if (pair == null) {
			return null;
		}
		if (pair.incoming == null) {
			return null;
		}
		
		return pair.incoming.protocol;
	}

	/**
	 * Returns null when no saved account has this email. For the combined inbox, the protocol is
	 * set on the pair's default empty settings objects. Otherwise both sides are replaced by cache
	 * lookups of the account's incoming and outgoing ids.
	 */
	@Override
	public ProviderPair getServers(String email) {
		AccountModel account = ServiceLocator.getMailboxModel().getAccount(email);
		if (account == null) {
			return null;
		}
		
		ProviderSettingsCache cache = DependencyLocator.getInstance3(ProviderSettingsCache.class);
		
		ProviderPair pair = new ProviderPair();
		
		if (AppUtils.isCombinedInbox(email)) {
			pair.incoming.protocol = ProtocolNames.PROTOCOL_COMBINED;
			pair.outgoing.protocol = ProtocolNames.PROTOCOL_COMBINED;
		} else {
			pair.incoming = cache.getSettings(account.incomingId);
			pair.outgoing = cache.getSettings(account.outgoingId);
		}
		
		return pair;
	}
}
