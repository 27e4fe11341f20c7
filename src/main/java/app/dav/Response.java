/*
 * Plain holder for one response: status text, href, etag and a single PropStat.
 */
package app.dav;

public class Response {
	public String status;
	public String href;
	public String etag;
	public PropStat propStat;
}
