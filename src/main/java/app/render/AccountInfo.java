/*
 * Account fields, three of them tagged with FieldLabel names; name carries no label.
 */
package app.render;

import app.reflect.FieldLabel;

public class AccountInfo {

	@FieldLabel("email")
	public String accountEmail;

	@FieldLabel("preloaded")
	public boolean preloaded;

	@FieldLabel("uid")
	public String uid;

	public String name;

}
