/*
 * Pairs a color key with the bitmap that BitmapCache filled with that color.
 */
package app.image.cache;

import android.graphics.Bitmap;

public class CachedBitmap {
  public int color;
  public Bitmap bitmap;

  public CachedBitmap(int color, Bitmap bitmap) {
    this.color = color;
    this.bitmap = bitmap;
  }
}
