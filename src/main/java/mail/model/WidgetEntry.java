package mail.model;

/**
 * One placed home screen widget: its id and how it shows its folder. widgetId and type are the
 * same two values under the names the view code reads.
 */
public class WidgetEntry {
	public final int id;
	public final FolderDisplayMode displayMode;
	public final int widgetId;
	public final FolderDisplayMode type;

	public WidgetEntry(int id, FolderDisplayMode displayMode) {
		this.id = id;
		this.displayMode = displayMode;
		this.widgetId = id;
		this.type = displayMode;
	}
}
