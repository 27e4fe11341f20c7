package app.menu;

/**
 * Asked to open the list of spam senders.
 */
public interface OpenSpamListListener {
    void onOpenSpamList();
}
