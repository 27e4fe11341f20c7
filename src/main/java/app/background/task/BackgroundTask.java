/*
 * Base for background tasks: each records its creation time in epoch milliseconds and carries a
 * BrowserListener callback.
 */
package app.background.task;

import browser.BrowserListener;

import java.util.Date;

public abstract class BackgroundTask {
  public final long timestamp = new Date().getTime();
  public BrowserListener callback;

  @Override
  public String toString() {
    return String.format("(%s)", timestamp);
  }
}
