package com.elmelia.mail;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

import holders.Holder;

public class IncomingConnector extends BasicConnector<Store> {
	public IncomingConnector(String protocol) {
		super(protocol);
	}

	@Override
	protected Store connect(Properties props, String username, String password) throws MessagingException {
		Holder<Store> holder = new Holder<Store>();
		StoreConnector.connect(protocol, props, username, password, holder);
		return holder.value;
	}

	@Override
	protected void close(Store store) throws MessagingException {
		store.close();
	}
}
