/*
 * MimeMessage created with no mail session that also carries its WebDAV href and the Response
 * objects gathered for it.
 */
package com.elmelia.exchange.webdav;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import app.dav.Response;

public class WebDavMessage extends MimeMessage {

	public String href;
	public List<Response> responses = AndroidUtils.newArrayList();

	public WebDavMessage() {
		super((Session) null);
	}
}
