package listeners;

/**
 * Told when the app's place on the battery optimization whitelist changes.
 */
public interface WhitelistChangedListener extends ChangeListener {
}
