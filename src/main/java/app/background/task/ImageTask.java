/*
 * A background task carrying a File and the callback set in its constructor; toString gives the
 * path and then the timestamp, e.g. "Image path: a.png (123)".
 */
package app.background.task;

import browser.BrowserListener;

import java.io.File;

public class ImageTask extends BackgroundTask {
  public File file;

  public ImageTask(File file, BrowserListener callback) {
    this.file = file;
    this.callback = callback;
  }

  @Override
  public String toString() {
    return String.format("Image path: %s %s", file, super.toString());
  }
}
