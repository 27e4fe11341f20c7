package app.ui.callbacks;

/**
 * Callbacks for a message list: folder chosen, message opened, scoped search run.
 */
public interface MessageListCallbacks {
    void onFolderSelected(String folderId);
    void onMessageOpened(String messageId);
    void onSearch(String query, String scopeId);
}
