package app.ui.callbacks;

/**
 * Asked to redraw with fresh state.
 */
public interface RefreshCallback {
    void onRefresh();
}
