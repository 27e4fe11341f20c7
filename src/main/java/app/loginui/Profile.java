package app.loginui;

/**
 * Plain holder; name and email stay null until set.
 */
public class Profile {
	public String name;
	public String email;
}
