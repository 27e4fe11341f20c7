/*
 * Public holder for a list view and one button, both null until assigned.
 */
package app.ui.holders2;

import android.widget.Button;
import android.widget.ListView;

public class ListViewHolder {

	public ListView listView;
	public Button button;

}
