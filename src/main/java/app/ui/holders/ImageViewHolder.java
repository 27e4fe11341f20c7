/*
 * Adds a public ImageView field to the TextView field it inherits from TextViewHolder.
 */
package app.ui.holders;

import android.widget.ImageView;

public class ImageViewHolder extends TextViewHolder {
    public ImageView imageView;
}
