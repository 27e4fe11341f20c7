/*
 * Caches one solid-color bitmap per color, each width pixels wide and 50 tall. getBitmap searches
 * the entries, and only on a miss does createBitmap fill a new ARGB_8888 bitmap and append it.
 * Entries are never removed.
 */
package app.image.cache;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class BitmapCache {
  private ArrayList<CachedBitmap> entries = new ArrayList<CachedBitmap>();
  private int width;

  public BitmapCache(int width) {
    this.width = width;
  }

  private Bitmap createBitmap(int color) {
    Bitmap bitmap = Bitmap.createBitmap(width, 50, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    CachedBitmap c = new CachedBitmap(color, bitmap);
    entries.add(c);
    return bitmap;
  }

  public Bitmap getBitmap(int color) {
    // Linear search on the exact int color, so the cost grows with the number of distinct colors.
    for (CachedBitmap c : entries) {
      if (c.color == color) {
        return c.bitmap;
      }
    }
    return createBitmap(color);
  }
}
