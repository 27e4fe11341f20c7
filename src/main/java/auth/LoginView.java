package auth;

/**
 * The login form an activity shows while a cloud sign-in runs; held by ActivityHolder.
 */
public interface LoginView {
}
