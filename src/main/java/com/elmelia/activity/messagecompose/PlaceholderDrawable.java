/*
 * An ImageSpan subclass that adds no fields or overrides. Each constructor passes its arguments
 * unchanged to the matching ImageSpan constructor, which takes a bitmap, resource id, URI or
 * drawable, with an optional vertical alignment and, for drawables, an optional source string.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class PlaceholderDrawable extends ImageSpan {

    public PlaceholderDrawable(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public PlaceholderDrawable(Context context, Bitmap b) {
        super(context, b);
    }

    public PlaceholderDrawable(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public PlaceholderDrawable(Context context, int resourceId) {
        super(context, resourceId);
    }

    public PlaceholderDrawable(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public PlaceholderDrawable(Context context, Uri uri) {
        super(context, uri);
    }

    public PlaceholderDrawable(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    /**
     * ImageSpan keeps the source string and returns it from getSource.
     */
    public PlaceholderDrawable(Drawable drawable, String source, int verticalAlignment) {
        super(drawable, source, verticalAlignment);
    }

    public PlaceholderDrawable(Drawable drawable, String source) {
        super(drawable, source);
    }

    public PlaceholderDrawable(Drawable drawable) {
        super(drawable);
    }

}
