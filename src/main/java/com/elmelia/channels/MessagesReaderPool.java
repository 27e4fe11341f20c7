/*
 * Keeps one started MessagesReader per email, created on first request and given the MailService
 * from Ioc. The method is synchronized, so concurrent first calls for one email create only one
 * reader.
 */
package com.elmelia.channels;

import com.elmelia.dependency.Ioc;

import java.util.HashMap;

public class MessagesReaderPool {
	private static HashMap<String, MessagesReader> _readers = new HashMap<String, MessagesReader>();
	
	public static synchronized MessagesReader get(String email) {
		if (!_readers.containsKey(email)) {
			MessagesReader reader = Ioc.get(MessagesReader.class);
			reader.setMailService(Ioc.get(MailService.class));
			reader.start();
			_readers.put(email, reader);
		}
		
		return _readers.get(email);
	}	
}
