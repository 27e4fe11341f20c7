/*
 * Plain holder that exposes one public TextView field and has no setup logic.
 */
package app.ui.holders;

import android.widget.TextView;

public class TextViewHolder {
    public TextView textView;
}
