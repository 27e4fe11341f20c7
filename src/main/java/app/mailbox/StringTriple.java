/*
 * Mutable holder for three strings, all set through the constructor.
 */
package app.mailbox;

public class StringTriple {
	public String first;
	public String second;
	public String third;

	public StringTriple(String first, String second, String third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
