package mail.model;

/**
 * The drawable resource ids of the list widget's action bar icons, as the host picks them for
 * the current theme; 0 leaves an icon unset.
 */
public class ListState {
	public int overflowIcon;
	public int doneIcon;
	public int selectAllIcon;
	public int composeIcon;
	public int markAsReadIcon;
	public int deleteIcon;
}
