/*
 * A task subclass that adds no state and only puts a halt label before the base timestamp text.
 */
package app.background.task;

public class HaltBackgroundTask extends BackgroundTask {
  @Override
  public String toString() {
    return String.format("Halt background %s", super.toString());
  }
}
