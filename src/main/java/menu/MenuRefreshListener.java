package menu;

/**
 * Fired when the options menu has to be rebuilt.
 */
public interface MenuRefreshListener {
	void refresh();
}
