// Stand-in for my.apache.http.entity.mime.FormBodyPart: the served org.apache.http.entity.mime.FormBodyPart under this name.
package my.apache.http.entity.mime;

import my.apache.http.entity.mime.content.ContentBody;

@SuppressWarnings("deprecation")
public class FormBodyPart extends org.apache.http.entity.mime.FormBodyPart {

	public FormBodyPart(String name, ContentBody body) {
		super(name, body);
	}

	@Override
	public ContentBody getBody() {
		return (ContentBody) super.getBody();
	}
}
