package app.loginui;

/**
 * Plain holder; name, email and password stay null until set.
 */
public class Profile {
	public String name;
	public String email;
	public String password;
}
