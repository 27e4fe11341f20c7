// Stand-in for my.apache.http.message.BasicNameValuePair: the served org.apache.http.message.BasicNameValuePair under this name.
package my.apache.http.message;

import my.apache.http.NameValuePair;

public class BasicNameValuePair extends org.apache.http.message.BasicNameValuePair implements NameValuePair {

	public BasicNameValuePair(String name, String value) {
		super(name, value);
	}
}
