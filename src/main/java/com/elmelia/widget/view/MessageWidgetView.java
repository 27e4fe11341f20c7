package com.elmelia.widget.view;

/**
 * The view behind a provider that draws all its widgets at once (see WidgetState.widgetView):
 * redrawn on configuration changes, and given the provider's other broadcasts.
 */
public abstract class MessageWidgetView {

	public abstract void refresh();

	public abstract void handleAction(String action);
}
