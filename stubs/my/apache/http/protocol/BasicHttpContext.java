// Stand-in for my.apache.http.protocol.BasicHttpContext: the served org.apache.http.protocol.BasicHttpContext under this name.
package my.apache.http.protocol;

public class BasicHttpContext extends org.apache.http.protocol.BasicHttpContext implements HttpContext {

	public BasicHttpContext() {
	}

	public BasicHttpContext(org.apache.http.protocol.HttpContext parentContext) {
		super(parentContext);
	}
}
