/*
 * A plain holder of two public strings, a raw value and its display form, with no behavior.
 */
package javax.mail.internet;

public class SubjectValue {

	public String rawvalue;
	public String displayValue;

}
